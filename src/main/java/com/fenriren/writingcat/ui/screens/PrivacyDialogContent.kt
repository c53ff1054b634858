/*
 * Renders the bodies of two consent dialogs: the first privacy prompt, and a follow-up prompt
 * shown after the user disagrees. Both build a paragraph with two clickable document titles that
 * call the caller's open callbacks, then show a row of two equal buttons that forward to the
 * caller's decision callbacks. Neither function keeps any state, so the caller decides which
 * dialog is visible and what each choice does. Colors come from SplashColors, and the text colors
 * follow isDark.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * First consent prompt. Tapping a title calls onOpenUserAgreement or onOpenPrivacyPolicy. The
 * buttons call onDisagree or onAgree, and the caller must switch dialogs in response.
 */
@Composable
internal fun ColumnScope.PrivacyDialogContent(
    isDark: Boolean,
    onOpenUserAgreement: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
    onDisagree: () -> Unit,
    onAgree: () -> Unit
) {
    // 弹窗内容
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title uses the primary text color, while the body below uses the secondary color, so
        // the heading stands out in both themes.
        Text(
            text = "服务协议与隐私政策",
            color = SplashColors.textPrimary(isDark),
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Both links share one style, so the two document titles look the same.
        val brandLinkStyle = SpanStyle(
            color = SplashColors.brand,
            fontWeight = FontWeight.Medium,
            textDecoration = TextDecoration.Underline
        )

        // The paragraph is appended piece by piece. The link ranges cover only the bracketed
        // titles, so taps on the surrounding text do nothing.
        val annotatedString = buildAnnotatedString {
            append("请您认真阅读")
            
            withStyle(style = brandLinkStyle) {
                // This Clickable annotation has no URL, so opening the document is left entirely
                // to the callback. The tag only labels the range.
                withLink(LinkAnnotation.Clickable(
                    tag = "user",
                    linkInteractionListener = remember(onOpenUserAgreement) {
                        LinkInteractionListener { onOpenUserAgreement() }
                    }
                )) {
                    append("《用户服务协议》")
                }
            }
            append("和")
            withStyle(style = brandLinkStyle) {
                withLink(LinkAnnotation.Clickable(
                    tag = "privacy",
                    linkInteractionListener = remember(onOpenPrivacyPolicy) {
                        LinkInteractionListener { onOpenPrivacyPolicy() }
                    }
                )) {
                    append("《隐私政策》")
                }
            }
            append("，了解我们如何收集和使用您的信息。")
        }

        // The color here applies to plain text only. The link spans override it with the brand
        // color.
        Text(
            text = annotatedString,
            color = SplashColors.textSecondary(isDark),
            fontSize = 14.sp,
            lineHeight = 22.sp
        )

        Spacer(modifier = Modifier.height(24.dp))

        // Each button takes weight(1f), so the two split the width equally after the 12dp gap.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) { 
            // 不同意按钮
            OutlinedButton(
                onClick = onDisagree,
                modifier = Modifier
                    .weight(1f)
                    .height(44.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = SplashColors.textSecondary(isDark)
                )
            ) {
                Text("不同意", fontSize = 14.sp)
            }

            // 同意按钮
            Button(
                onClick = onAgree,
                modifier = Modifier
                    .weight(1f)
                    .height(44.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = SplashColors.brand
                )
            ) {
                Text("同意", fontSize = 14.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}

/**
 * 不同意后的二次确认：仍可查看两份文档，可改为同意，或退出应用。
 */
@Composable
internal fun ColumnScope.DisagreeDialogContent(
    isDark: Boolean,
    onOpenUserAgreement: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
    onExit: () -> Unit,
    onAgree: () -> Unit
) {
    // Same layout as the first prompt, but the left button exits instead of disagreeing. Here the
    // link listeners are built inline on each composition rather than remembered.
    Column(modifier = Modifier.padding(24.dp)) {
        Text(
            text = "温馨提示",
            color = SplashColors.textPrimary(isDark),
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )

        Spacer(modifier = Modifier.height(16.dp))

        val linkStyle = SpanStyle(color = SplashColors.brand, textDecoration = TextDecoration.Underline)
        Text(
            text = buildAnnotatedString {
                append("我们需要您同意")
                withStyle(linkStyle) {
                    // The trailing lambda is the linkInteractionListener, so a tap calls
                    // onOpenUserAgreement directly.
                    withLink(LinkAnnotation.Clickable("user") { onOpenUserAgreement() }) { append("《用户服务协议》") }
                }
                append("和")
                withStyle(linkStyle) {
                    withLink(LinkAnnotation.Clickable("privacy") { onOpenPrivacyPolicy() }) { append("《隐私政策》") }
                }
                // The wording states that refusing means the app cannot be used, which matches the
                // exit button below.
                append("后才能为您提供服务。若不同意，将无法使用本应用。")
            },
            color = SplashColors.textSecondary(isDark),
            fontSize = 14.sp,
            lineHeight = 22.sp
        )

        Spacer(modifier = Modifier.height(24.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // onExit is the only way out of this dialog other than agreeing. Whatever leaving the
            // app involves is handled by the caller.
            OutlinedButton(
                onClick = onExit,
                modifier = Modifier.weight(1f).height(44.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = SplashColors.textSecondary(isDark))
            ) {
                Text("退出", fontSize = 14.sp)
            }
            Button(
                onClick = onAgree,
                modifier = Modifier.weight(1f).height(44.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = SplashColors.brand)
            ) {
                Text("同意", fontSize = 14.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}
