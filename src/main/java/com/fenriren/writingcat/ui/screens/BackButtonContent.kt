/*
 * Renders a back-arrow button that pops the given NavController's back stack; invoking the
 * instance renders the same button through Content.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController

class BackButtonContent(
    private val navController: NavController
) {
    @Composable
    @Suppress("Deprecation")
    fun Content() {
        // The click lambda is remembered per controller, so it is rebuilt only when a different
        // NavController arrives.
        IconButton(
            onClick = remember(navController) {
                { navController.popBackStack() }
            }
        ) {
            Icon(Icons.Default.ArrowBack, "Back")
        }
    }

    @Composable
    operator fun invoke() {
        Content()
    }
}
