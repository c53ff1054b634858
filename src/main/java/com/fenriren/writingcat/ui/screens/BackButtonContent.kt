package com.fenriren.writingcat.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController

class BackButtonContent(
    private val navController: NavController
) {
    @Composable
    fun Content() {
        // remember keyed on navController reuses one click lambda until a different controller is
        // passed in.
        IconButton(
            onClick = remember(navController) {
                { navController.popBackStack() }
            },
            content = `ComposableSingletons$ChainDeduplicatorScreenKt`.`lambda$-618416619`
        )
    }
}
