package com.fenriren.writingcat.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Cached composable lambdas shared by the word count screen
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$WordCountScreenKt` {
    /**
     * Built once and reused by every composition; false means the lambda is not tracked for
     * recomposition.
     */
    internal val `lambda$-1951735702`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1951735702, false, ComposableSingletonsWordCountScreen1) as Function2<Composer, Int, Unit>
    /**
     * The key passed in matches the number in the field name.
     */
    internal val `lambda$362414729`: Function2<Composer, Int, Unit> = composableLambdaInstance(362414729, false, ComposableSingletonsWordCountScreenLambda362414729) as Function2<Composer, Int, Unit>
}
