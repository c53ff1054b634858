/*
 * Shows a page inside an Android WebView under a top bar with the given title and a back control.
 * The title and url arrive already decoded by the route in MainActivity. AndroidView's factory
 * creates the view once, so loadUrl runs only when the view is first made. With no update block, a
 * recomposition with a different url does not reload the page.
 */
package com.fenriren.writingcat.ui.screens

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController

/**
 * 文档页：标题栏显示标题，WebView 加载地址
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WebViewScreen(navController: NavController, title: String, url: String) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = { BackButtonContent(navController).Content() }
            )
        }
    ) { padding ->
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // 页面内的链接留在本页打开
                    webViewClient = WebViewClient()
                    loadUrl(url)
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        )
    }
}
