/*
 * Shows the launch screen and gates entry on a stored privacy consent flag. On first composition
 * it reads "privacyAgreed": if true it waits 1500 ms and goes to "home", otherwise after 300 ms it
 * opens the privacy dialog. Agreeing saves the flag, hides both dialogs and sets shouldNavigate,
 * which a second effect turns into the same home navigation after 300 ms. Disagreeing swaps in a
 * confirmation dialog that offers agree or exit. Document links push a "webview/{title}/{url}"
 * route, while the logo halo breathes and the content fades and slides in.
 */
package com.fenriren.writingcat.ui.screens

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import com.fenriren.writingcat.R
import java.net.URLEncoder
import kotlinx.coroutines.delay

/**
 * 开屏页。
 * 检查隐私协议状态，按需展示弹窗。
 */
@Composable
fun SplashScreen(navController: NavController) {
    val context = LocalContext.current
    // The preferences handle is remembered so it is fetched once, not on every recomposition. The
    // "privacyAgreed" key read here must match the key written in handleAgree.
    val sharedPreferences = remember {
        context.getSharedPreferences("appPreferences", Context.MODE_PRIVATE)
    }
    val isDark = isSystemInDarkTheme()

    // These four flags drive the whole screen. The handlers keep at most one dialog flag true:
    // handleDisagree flips privacy to disagree, and handleAgree clears both.
    val showPrivacyDialog = remember { mutableStateOf(false) }
    val showDisagreeDialog = remember { mutableStateOf(false) }
    val shouldNavigate = remember { mutableStateOf(false) }
    val showContent = remember { mutableStateOf(false) }

    // 初始化逻辑：隐私已同意 → 延迟跳转；未同意 → 弹出隐私弹窗
    LaunchedEffect(Unit) {
        // The flag is read only once, because this effect is keyed on Unit and does not rerun on
        // recomposition.
        val agreed = sharedPreferences.getBoolean("privacyAgreed", false)
        if (agreed) {
            // The consented path takes the longer 1500 ms wait so the splash stays visible. The
            // other path waits only 300 ms before the dialog appears.
            delay(1500)
            navigateToHome(navController)
        } else {
            delay(300)
            showPrivacyDialog.value = true
        }
    }

    // 统一导航处理
    LaunchedEffect(shouldNavigate.value) {
        // This effect also launches on first composition with the value false, so the check skips
        // that run. The flag only ever moves from false to true, so navigation fires once.
        if (shouldNavigate.value) {
            delay(300)
            navigateToHome(navController)
        }
    }

    // Logo 呼吸动画
    val infiniteTransition = rememberInfiniteTransition(label = "breathing")
    // Scale runs from 1 to 1.05 over 2000 ms and reverses, so one full breath takes 4000 ms. It is
    // applied only to the halo, not to the logo card.
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = EaseInOut),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "breathingScale",
    )

    // 入场动画
    LaunchedEffect(Unit) { showContent.value = true }
    // showContent is false on the first frame and flips to true in an effect right after, so alpha
    // animates from 0 to 1 over 800 ms instead of starting fully visible.
    val contentAlpha by animateFloatAsState(
        targetValue = if (showContent.value) 1f else 0f,
        animationSpec = tween(800, easing = EaseOut),
        label = "contentAlpha",
    )
    // The offset is in dp units. The content starts 30 dp low and rises to its place over the same
    // 800 ms as the fade.
    val contentOffset by animateFloatAsState(
        targetValue = if (showContent.value) 0f else 30f,
        animationSpec = tween(800, easing = EaseOut),
        label = "contentOffset",
    )

    // 主体布局：渐变背景 → 居中内容
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = if (isDark) SplashColors.darkGradient else SplashColors.lightGradient,
                ),
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // 内容区：呼吸 logo + 标题 + 副标题
        Column(
            modifier = Modifier
                .fillMaxSize()
                .alpha(contentAlpha)
                .offset(y = contentOffset.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The 0.35 and 0.45 weights share the height left over after the fixed items. The
            // larger lower weight puts the logo and title above the vertical center.
            Spacer(Modifier.weight(0.35f))

            Box(contentAlignment = Alignment.Center) {
                // This 130 dp halo sits behind the 96 dp card. Its radial gradient fades to
                // transparent, so only a soft ring shows around the card as it breathes.
                Box(
                    modifier = Modifier
                        .size(130.dp)
                        .scale(scale)
                        .background(
                            brush = Brush.radialGradient(
                                colors = listOf(
                                    SplashColors.brand.copy(alpha = 0.15f),
                                    SplashColors.brand.copy(alpha = 0.05f),
                                    Color.Transparent,
                                ),
                            ),
                            shape = CircleShape,
                        ),
                )
                // Declared after the halo inside the same Box, so the card draws on top of it.
                Surface(
                    shape = RoundedCornerShape(24.dp),
                    color = if (isDark) Color(0xFF2A2A2A) else Color.White,
                    shadowElevation = 16.dp,
                    modifier = Modifier.size(96.dp),
                ) {
                    Image(
                        painter = painterResource(R.mipmap.logo),
                        contentDescription = "App Logo",
                        contentScale = ContentScale.Fit,
                    )
                }
            }

            Spacer(Modifier.height(32.dp))

            Text(
                text = "工具喵",
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold,
                color = SplashColors.textPrimary(isDark),
                letterSpacing = 2.sp,
            )

            Spacer(Modifier.height(12.dp))

            Text(
                text = "你的办公工具小助手",
                fontSize = 15.sp,
                color = SplashColors.textSecondary(isDark),
                letterSpacing = 1.sp,
            )

            Spacer(Modifier.weight(0.45f))

            // 加载指示器（弹窗显示时隐藏）
            if (!showPrivacyDialog.value && !showDisagreeDialog.value) {
                // Shown only while neither dialog is open.
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    strokeWidth = 2.dp,
                    color = SplashColors.brand,
                )
                Spacer(Modifier.height(48.dp))
            } else {
                // 72 dp equals the 24 dp indicator plus the 48 dp spacer, so the column height is
                // the same in both branches. Without this, the logo and text would shift when a
                // dialog opens or closes.
                Spacer(Modifier.height(72.dp))
            }
        }

        // 隐私协议弹窗
        if (showPrivacyDialog.value) {
            // Agree and the document links share their handlers with DisagreeDialog, so both
            // dialogs behave the same for those actions.
            PrivacyDialog(
                isDark = isDark,
                onAgree = { handleAgree(sharedPreferences, showPrivacyDialog, showDisagreeDialog, shouldNavigate) },
                onDisagree = { handleDisagree(showPrivacyDialog, showDisagreeDialog) },
                onOpenUserAgreement = {
                    openWebView(navController, "用户服务协议", "https://docs.sample-vendor.example/app/user-agreement.html")
                },
                onOpenPrivacyPolicy = {
                    openWebView(navController, "隐私政策", "https://docs.sample-vendor.example/app/privacy-policy.html")
                },
            )
        }

        // 不同意二次确认弹窗
        if (showDisagreeDialog.value) {
            // This dialog replaces the disagree action with onExit, which tries to finish the
            // hosting activity.
            DisagreeDialog(
                isDark = isDark,
                onAgree = { handleAgree(sharedPreferences, showPrivacyDialog, showDisagreeDialog, shouldNavigate) },
                onExit = { handleExitApp(context) },
                onOpenUserAgreement = {
                    openWebView(navController, "用户服务协议", "https://docs.sample-vendor.example/app/user-agreement.html")
                },
                onOpenPrivacyPolicy = {
                    openWebView(navController, "隐私政策", "https://docs.sample-vendor.example/app/privacy-policy.html")
                },
            )
        }
    }
}

// 跳转首页，清除 splash 返回栈
private fun navigateToHome(navController: NavController) {
    // Popping "splash" inclusively removes it from the back stack, so pressing back on home does
    // not return here or rerun the consent check.
    navController.navigate("home") {
        popUpTo("splash") { inclusive = true }
    }
}

// 打开文档 WebView
private fun openWebView(navController: NavController, title: String, url: String) {
    // Both values are form-encoded so that characters such as "/" and ":" in the link cannot break
    // the route into extra segments; for example, "/" becomes "%2F". URLEncoder also turns spaces
    // into "+", so the receiving route must decode the same way.
    val encodedTitle = URLEncoder.encode(title, "UTF-8")
    val encodedUrl = URLEncoder.encode(url, "UTF-8")
    navController.navigate("webview/$encodedTitle/$encodedUrl")
}

private fun handleAgree(
    sharedPreferences: SharedPreferences,
    showPrivacyDialog: MutableState<Boolean>,
    showDisagreeDialog: MutableState<Boolean>,
    shouldNavigate: MutableState<Boolean>,
) {
    // apply() writes in the background. Once stored, the next launch takes the 1500 ms path and
    // skips the dialog.
    sharedPreferences.edit().putBoolean("privacyAgreed", true).apply()
    showPrivacyDialog.value = false
    showDisagreeDialog.value = false
    // Setting this last changes the key of the navigation effect in SplashScreen, which then
    // navigates after its 300 ms delay.
    shouldNavigate.value = true
}

private fun handleDisagree(
    showPrivacyDialog: MutableState<Boolean>,
    showDisagreeDialog: MutableState<Boolean>,
) {
    // The first dialog is closed in the same step the second opens, so only one Dialog is on
    // screen at a time.
    showPrivacyDialog.value = false
    showDisagreeDialog.value = true
}

/**
 * If the context is not an Activity, the cast yields null and nothing happens; the confirmation
 * dialog stays open.
 */
private fun handleExitApp(context: Context) {
    (context as? Activity)?.finish()
}

// ====================== 隐私协议弹窗 ======================

@Composable
private fun PrivacyDialog(
    isDark: Boolean,
    onAgree: () -> Unit,
    onDisagree: () -> Unit,
    onOpenUserAgreement: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
) {
    // visible starts false and is set true after the first composition, so the card grows from 0.9
    // to 1 scale and fades in over 250 ms. The state lives inside this composable, so the
    // animation replays each time the dialog enters composition.
    val visible = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { visible.value = true }

    val dialogScale by animateFloatAsState(
        targetValue = if (visible.value) 1f else 0.9f,
        animationSpec = tween(250, easing = EaseOut),
        label = "dialogScale",
    )
    val dialogAlpha by animateFloatAsState(
        targetValue = if (visible.value) 1f else 0f,
        animationSpec = tween(250, easing = EaseOut),
        label = "dialogAlpha",
    )

    // The dismiss callback is empty and both back-press and outside-tap dismissal are off, so the
    // dialog closes only through the agree or disagree callbacks.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
        ),
    ) {
        // widthIn caps the card at 400 dp before fillMaxWidth, so it fills the dialog window but
        // never grows wider than that.
        Card(
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = SplashColors.dialogBg(isDark)),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
            modifier = Modifier
                .widthIn(max = 400.dp)
                .fillMaxWidth()
                .scale(dialogScale)
                .alpha(dialogAlpha),
        ) {
            PrivacyDialogContent(
                isDark = isDark,
                onOpenUserAgreement = onOpenUserAgreement,
                onOpenPrivacyPolicy = onOpenPrivacyPolicy,
                onDisagree = onDisagree,
                onAgree = onAgree,
            )
        }
    }
}

// ====================== 不同意确认弹窗 ======================

@Composable
private fun DisagreeDialog(
    isDark: Boolean,
    onAgree: () -> Unit,
    onExit: () -> Unit,
    onOpenUserAgreement: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
) {
    // Same enter animation as PrivacyDialog: scale from 0.9 and alpha from 0 up to 1 over 250 ms,
    // starting from this composable's own state.
    val visible = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { visible.value = true }

    val dialogScale by animateFloatAsState(
        targetValue = if (visible.value) 1f else 0.9f,
        animationSpec = tween(250, easing = EaseOut),
        label = "dialogScale",
    )
    val dialogAlpha by animateFloatAsState(
        targetValue = if (visible.value) 1f else 0f,
        animationSpec = tween(250, easing = EaseOut),
        label = "dialogAlpha",
    )

    // Like the privacy dialog, this one cannot be dismissed by back press or outside tap; it
    // leaves only through agree or exit.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
        ),
    ) {
        Card(
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = SplashColors.dialogBg(isDark)),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
            modifier = Modifier
                .widthIn(max = 400.dp)
                .fillMaxWidth()
                .scale(dialogScale)
                .alpha(dialogAlpha),
        ) {
            // onExit goes to the content in place of the disagree callback.
            DisagreeDialogContent(
                isDark = isDark,
                onOpenUserAgreement = onOpenUserAgreement,
                onOpenPrivacyPolicy = onOpenPrivacyPolicy,
                onExit = onExit,
                onAgree = onAgree,
            )
        }
    }
}
