package com.fenriren.writingcat.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

private class BackButtonContent(private val navController: NavController) {

    /**
     * Suppression covers Icons.Default.ArrowBack, which is deprecated in favour of the
     * auto-mirrored variant.
     */
    @Composable
    @Suppress("Deprecation")
    operator fun invoke() {
        IconButton(onClick = { navController.popBackStack() }) {
            Icon(Icons.Default.ArrowBack, "Back")
        }
    }
}
