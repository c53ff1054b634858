/*
 * Builds the app's home screen: a greeting header with an overflow menu, a dismissible notice
 * banner, a horizontally scrolling row of category chips and a two-column list of tool cards.
 * HomeScreen owns all the screen state (selected category, menu and dialog flags, banner
 * visibility seeded from SharedPreferences) and passes plain values and callbacks down to the
 * private composables. Changing the selected category recomputes a flat list that mixes
 * ToolCategory headers with ToolItem entries, and ToolGridContent walks that list to lay out
 * header rows and paired card rows. Menu entries and cards leave the screen through NavController
 * routes: "webview/{title}/{url}" for documents and "tool/{code}" for tools.
 */
package com.fenriren.writingcat.ui.screens

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Gavel
import androidx.compose.material.icons.outlined.HeadsetMic
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material.icons.outlined.PrivacyTip
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import com.fenriren.writingcat.data.ToolCategory
import com.fenriren.writingcat.data.ToolConfig
import com.fenriren.writingcat.data.ToolItem
import com.fenriren.writingcat.ui.theme.AppColors
import java.net.URLEncoder
import java.util.Calendar
import kotlinx.coroutines.launch

// ══════════════════════════════════════════════════════════
//  首页 — 工具分组展示
// ══════════════════════════════════════════════════════════

@Composable
fun HomeScreen(navController: NavController) {
    // The Context is used only to open the "app_preferences" SharedPreferences below.
    val context = LocalContext.current
    // Dark mode follows the system setting rather than the MaterialTheme, so the hard-coded
    // colours throughout this file switch on this flag.
    val isDarkMode = isSystemInDarkTheme()
    // Tab clicks and card clicks use it for a light tick.
    val hapticFeedback = LocalHapticFeedback.current
    // scrollToItem is a suspend function, so tab clicks need this composition-bound scope to call
    // it; the launched jobs are cancelled if HomeScreen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // The list state is hoisted here, not created inside ToolGridContent, so the tab callbacks can
    // reset the scroll position when the filter changes.
    val listState = rememberLazyListState()
    // remember keeps one SharedPreferences handle across recompositions instead of looking it up
    // on every frame.
    val sharedPreferences = remember { context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE) }
    // Set to true only through the state object handed to HomeScreenWarningBanner; the dialog's
    // own onDismiss sets it back to false.
    val showWarningDialog = remember { mutableStateOf(false) }
    // Drives the DropdownMenu's expanded flag; every menu callback resets it to false before doing
    // anything else.
    val showMoreMenu = remember { mutableStateOf(false) }
    // null means the "全部" tab is active and the grouped list with headers is shown; a non-null
    // value shows only that category's tools without a header.
    val selectedCategory = remember { mutableStateOf<ToolCategory?>(null) }
    // The stored flag is read once, when this state is first remembered, with a default of true so
    // a fresh install shows the banner; later writes to the preference do not flow back into this
    // state unless the screen is recreated.
    val showWarningBanner = remember { mutableStateOf(sharedPreferences.getBoolean("show_warning_banner", true)) }

    // 根据选中分类过滤工具列表（null 表示显示全部）
    val displayedTools = remember(selectedCategory.value) {
        if (selectedCategory.value != null) {
            // The !! is backed by the null check just above; this branch yields only ToolItem
            // entries, so ToolGridContent renders no header rows when a filter is active.
            ToolConfig.getToolsByCategory(selectedCategory.value!!)
        } else {
            // 构建扁平列表：包裹 ToolCategory 对象用于渲染分组标题
            buildList<Any> {
                // Example: categories A (2 tools), B (0 tools), C (1 tool) give [A, a1, a2, C,
                // c1]; B is dropped together with its header because of the isNotEmpty check.
                ToolConfig.categories.forEach { category ->
                    val tools = ToolConfig.getToolsByCategory(category)
                    // Without this check an empty category would still emit a header with nothing
                    // under it.
                    if (tools.isNotEmpty()) {
                        add(category)
                        addAll(tools)
                    }
                }
            }
        }
    }

    // Page background; dark and light values are fixed colours, not theme colours.
    val backgroundColor = if (isDarkMode) Color(0xFF0F0F14) else Color(0xFFF7F8FC)

    // The Box is the root so the warning dialog can be emitted alongside the main Column without
    // taking part in its vertical layout.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor)
                .padding(top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding())
        ) {
            // ── 顶部区域 ──
            HomeHeader(
                isDarkMode = isDarkMode,
                showMenu = showMoreMenu.value,
                onSettingsClick = { showMoreMenu.value = true },
                onMenuDismiss = { showMoreMenu.value = false },
                onPrivacyClick = { showMoreMenu.value = false; openWebView(navController, "隐私政策", "https://docs.acme.example/write-app/privacy-policy.html") },
                onAgreementClick = { showMoreMenu.value = false; openWebView(navController, "用户服务协议", "https://docs.acme.example/write-app/user-agreement.html") },
                onCustomerServiceClick = { showMoreMenu.value = false; openWebView(navController, "联系客服", "https://work.weixin.qq.com/kfid/YOUR_KF_ID") }
            )

            // ── 提醒横幅 ──
            AnimatedVisibility(
                visible = showWarningBanner.value,
                enter = fadeIn(tween(300)) + expandVertically(tween(300)),
                exit = fadeOut(tween(200)) + shrinkVertically(tween(200))
            ) {
                // The banner's visibility is driven only by showWarningBanner through the
                // AnimatedVisibility above, so flipping that state plays the 200 ms
                // fade-and-shrink exit before the banner is removed.
                HomeScreenWarningBanner(isDarkMode, hapticFeedback, sharedPreferences, showWarningDialog, showWarningBanner)
            }

            // ── 分类标签栏 ──
            CategoryTabBar(
                categories = ToolConfig.categories,
                selectedCategory = selectedCategory.value,
                onAllClick = {
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    selectedCategory.value = null
                    coroutineScope.launch { listState.scrollToItem(0) }
                },
                onCategoryClick = {
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    selectedCategory.value = it
                    coroutineScope.launch { listState.scrollToItem(0) }
                },
                isDarkMode = isDarkMode
            )

            // ── 工具列表（分组展示 / 筛选） ──
            ToolGridContent(
                displayItems = displayedTools,
                selectedCategory = selectedCategory.value,
                isDarkMode = isDarkMode,
                hapticFeedback = hapticFeedback,
                navController = navController,
                listState = listState
            )
        }

        // ── 警告弹窗 ──
        if (showWarningDialog.value) {
            // Rendered only while showWarningDialog is true; back press, an outside tap and the
            // confirm button all end in the same onDismiss.
            WarningDialog(
                onDismiss = { showWarningDialog.value = false }
            )
        }
    }
}

// ══════════════════════════════════════════════════════════
//  统一打开 H5 WebView 页面
// ══════════════════════════════════════════════════════════

private fun openWebView(navController: NavController, title: String, url: String) {
    // Title and URL are each encoded into a single path segment, so the slashes and colons of a
    // URL cannot split the route; URLEncoder uses form encoding (a space becomes "+"), so the
    // receiving route has to decode both segments with the matching decoder to get the original
    // text back.
    val encodedTitle = URLEncoder.encode(title, "UTF-8")
    val encodedUrl = URLEncoder.encode(url, "UTF-8")
    // Example: the title "隐私政策" becomes percent-encoded UTF-8 bytes and an https address becomes
    // one segment starting with "https%3A%2F%2F".
    navController.navigate("webview/$encodedTitle/$encodedUrl")
}

// ══════════════════════════════════════════════════════════
//  顶部区域
// ══════════════════════════════════════════════════════════

@Composable
private fun HomeHeader(
    isDarkMode: Boolean,
    showMenu: Boolean,
    onSettingsClick: () -> Unit,
    onMenuDismiss: () -> Unit,
    onPrivacyClick: () -> Unit,
    onAgreementClick: () -> Unit,
    onCustomerServiceClick: () -> Unit
) {
    // The brand badge, icon button and divider use fixed or AppColors colours, while the greeting
    // and title text take their colours from this scheme.
    val colorScheme = MaterialTheme.colorScheme
    // remember with no key computes the greeting once per entry into composition, so it keeps
    // showing the old text if the hour changes while the screen stays open.
    val timeGreeting = remember { getTimeGreeting() }

    // The outer Column holds only one Row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .padding(top = 16.dp, bottom = 4.dp)
    ) {
        // 第一行：问候语 + 品牌名称 + 右侧操作按钮
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) lets the greeting and brand block take all the width the 40 dp button
            // does not need, which pushes the button to the right edge under SpaceBetween.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = timeGreeting,
                    color = colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal
                )
                Spacer(modifier = Modifier.height(4.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "工具喵",
                        color = colorScheme.onSurface,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // The badge fill is the brand colour at 20% alpha in dark mode and 10% in
                    // light mode, so it reads as a tint on either background.
                    Surface(
                        shape = RoundedCornerShape(6.dp),
                        color = AppColors.brand.copy(alpha = if (isDarkMode) 0.2f else 0.1f)
                    ) {
                        Text(
                            text = "PRO",
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                            color = AppColors.brand,
                            fontSize = 9.sp,
                            fontWeight = FontWeight.ExtraBold,
                            letterSpacing = 1.sp
                        )
                    }
                }
            }

            // 右侧：更多菜单按钮 + 下拉菜单
            Box(contentAlignment = Alignment.TopStart) {
                // In dark mode the button gets a 1 dp border instead of a shadow, since a shadow
                // barely shows on the dark background.
                Surface(
                    modifier = Modifier.size(40.dp),
                    shape = CircleShape,
                    color = if (isDarkMode) Color(0xFF1E1E28) else Color.White,
                    shadowElevation = if (isDarkMode) 0.dp else 2.dp,
                    border = if (isDarkMode) BorderStroke(1.dp, Color(0xFF2A2A36)) else null
                ) {
                    // The click only opens the menu; what each entry does is decided by the
                    // callbacks HomeScreen passes in.
                    IconButton(onClick = onSettingsClick) {
                        Icon(
                            imageVector = Icons.Outlined.MoreHoriz,
                            contentDescription = "更多",
                            tint = colorScheme.onSurfaceVariant,
                            modifier = Modifier.size(20.dp)
                        )
                    }
                }

                // The DropdownMenu sits inside the same Box as the button so it is anchored to it;
                // expanded is fully controlled by the caller, and onDismissRequest fires on an
                // outside tap or back press.
                DropdownMenu(
                    expanded = showMenu,
                    onDismissRequest = onMenuDismiss
                ) {
                    DropdownMenuItem(
                        text = {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Outlined.HeadsetMic, contentDescription = null, modifier = Modifier.size(18.dp), tint = colorScheme.onSurface)
                                Spacer(Modifier.width(12.dp))
                                Text("联系客服", color = colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                            }
                        },
                        onClick = onCustomerServiceClick
                    )
                    // The divider separates the contact entry from the two document entries below
                    // it.
                    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))
                    DropdownMenuItem(
                        text = {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Outlined.PrivacyTip, contentDescription = null, modifier = Modifier.size(18.dp), tint = colorScheme.onSurface)
                                Spacer(Modifier.width(12.dp))
                                Text("隐私政策", color = colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                            }
                        },
                        onClick = onPrivacyClick
                    )
                    DropdownMenuItem(
                        text = {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Outlined.Gavel, contentDescription = null, modifier = Modifier.size(18.dp), tint = colorScheme.onSurface)
                                Spacer(Modifier.width(12.dp))
                                Text("用户服务协议", color = colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                            }
                        },
                        onClick = onAgreementClick
                    )
                }
            }
        }

    }
}

// ══════════════════════════════════════════════════════════
//  提醒横幅（可关闭）
// ══════════════════════════════════════════════════════════

@Composable
internal fun WarningBanner(
    isDarkMode: Boolean,
    onBannerClick: () -> Unit,
    onClose: () -> Unit
) {
    // WarningBanner exposes the whole-row tap and the close tap as separate callbacks; it holds no
    // state of its own, so showing, hiding and remembering the dismissal are left to the caller.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(10.dp),
        color = if (isDarkMode) AppColors.warning.copy(alpha = 0.1f) else Color(0xFFFFF8EE),
        border = BorderStroke(0.5.dp, AppColors.warning.copy(alpha = if (isDarkMode) 0.2f else 0.3f))
    ) {
        // The clickable is applied before the inner padding, so the padded area is part of the tap
        // target; the close Surface inside takes its own taps, so tapping the X calls onClose and
        // not onBannerClick.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onBannerClick)
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 图标
            Box(
                modifier = Modifier
                    .size(22.dp)
                    .clip(CircleShape)
                    .background(AppColors.warning.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Outlined.Info,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = AppColors.warning
                )
            }

            Spacer(modifier = Modifier.width(10.dp))

            // weight(1f) gives the text all remaining width and keeps the close button pinned to
            // the end of the row.
            Text(
                text = "禁止提交涉密内容，共建绿色网络",
                modifier = Modifier.weight(1f),
                color = if (isDarkMode) AppColors.warning else Color(0xFFB87300),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )

            // 关闭按钮
            Surface(
                onClick = onClose,
                modifier = Modifier.size(24.dp),
                shape = CircleShape,
                color = Color.Transparent
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "关闭",
                        modifier = Modifier.size(12.dp),
                        tint = AppColors.warning.copy(alpha = 0.6f)
                    )
                }
            }
        }
    }
}

// ══════════════════════════════════════════════════════════
//  分类标签栏
// ══════════════════════════════════════════════════════════

@Composable
private fun CategoryTabBar(
    categories: List<ToolCategory>,
    selectedCategory: ToolCategory?,
    onAllClick: () -> Unit,
    onCategoryClick: (ToolCategory) -> Unit,
    isDarkMode: Boolean
) {
    // Remembered here so the chip row keeps its horizontal offset across recompositions, for
    // example when a chip's selection changes.
    val scrollState = rememberScrollState()
    // Modifier order matters: the top padding sits outside the scroll, while the horizontal
    // padding comes after horizontalScroll and scrolls with the content, giving the first and last
    // chips a 16 dp margin that moves with them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .horizontalScroll(scrollState)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // "全部"标签
        CategoryChip(
            title = "全部",
            count = ToolConfig.tools.size,
            isSelected = selectedCategory == null,
            accentColor = AppColors.brand,
            onClick = onAllClick,
            isDarkMode = isDarkMode,
            iconResId = null
        )

        // 各分类标签
        categories.forEach { category ->
            CategoryChip(
                title = category.title,
                count = ToolConfig.getToolsByCategory(category).size,
                isSelected = selectedCategory == category,
                accentColor = category.accentColor,
                onClick = { onCategoryClick(category) },
                isDarkMode = isDarkMode,
                iconResId = category.icon
            )
        }

    }
}

/**
 * CategoryChip is a stateless pill whose look depends on isSelected: selected chips fill with the
 * accent colour, use white text, add a 4 dp shadow and draw at full size, while unselected ones
 * draw at 97% with a border.
 */
@Composable
private fun CategoryChip(
    title: String,
    count: Int,
    isSelected: Boolean,
    accentColor: Color,
    onClick: () -> Unit,
    isDarkMode: Boolean,
    iconResId: Int?
) {
    // Example: switching from one tab to another animates the old chip from 1.0 to 0.97 and the
    // new one from 0.97 to 1.0 with a slightly bouncy spring (damping 0.7).
    val targetScale = if (isSelected) 1.0f else 0.97f
    val chipScale = animateFloatAsState(
        targetValue = targetScale,
        animationSpec = spring(dampingRatio = 0.7f, stiffness = 500f),
        label = "chipScale"
    )
    // The same text colour is reused for the count badge so the title and number always match.
    val textColor = if (isSelected) Color.White else if (isDarkMode) Color(0xFFB0B0C0) else Color(0xFF555555)

    // indication = null removes the ripple; feedback on a chip comes from the scale spring, the
    // colour change and the haptic tick in the caller's callback.
    Surface(
        modifier = Modifier
            .height(38.dp)
            .scale(chipScale.value)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            ),
        shape = RoundedCornerShape(19.dp),
        color = if (isSelected) accentColor else if (isDarkMode) Color(0xFF1E1E28) else Color.White,
        border = if (!isSelected) BorderStroke(1.dp, if (isDarkMode) Color(0xFF2A2A36) else Color(0xFFE8E8EE)) else null,
        shadowElevation = if (isSelected) 4.dp else 0.dp
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The icon is drawn only when a resource id is given. The "全部" chip passes null.
            if (iconResId != null) {
                Image(
                    painter = painterResource(id = iconResId),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    contentScale = ContentScale.Fit
                )
            }

            Text(
                text = title,
                color = textColor,
                fontSize = 13.sp,
                fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Medium
            )

            // On a selected chip the badge is 25% white over the accent colour, so it stays
            // readable whatever the accent is.
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = if (isSelected) Color.White.copy(alpha = 0.25f)
                       else if (isDarkMode) Color(0xFF2A2A36) else Color(0xFFF0F0F5)
            ) {
                Text(
                    text = "$count",
                    modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp),
                    color = textColor,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

// ══════════════════════════════════════════════════════════
//  工具列表（分组展示 / 筛选）
// ══════════════════════════════════════════════════════════

@Composable
private fun ToolGridContent(
    displayItems: List<Any>,
    selectedCategory: ToolCategory?,
    isDarkMode: Boolean,
    hapticFeedback: HapticFeedback,
    navController: NavController,
    listState: LazyListState
) {
    // Read during composition, so the padding follows the current navigation-bar inset when it
    // changes.
    val navBarBottomInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // The bottom padding is the larger of 24 dp and inset + 16 dp: with gesture navigation and a
    // 24 dp inset it is 40 dp, and with no inset it falls back to 24 dp.
    val contentPadding = PaddingValues(
        start = 0.dp,
        top = 4.dp,
        end = 0.dp,
        bottom = maxOf(24.dp, navBarBottomInset + 16.dp)
    )

    // The horizontal 16 dp is a modifier padding, not content padding, so cards never scroll under
    // the side edges, while vertical content padding lets items scroll into the top and bottom
    // gaps.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        state = listState,
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // 遍历扁平列表：分类渲染为分组标题，相邻工具两两成行
        var i = 0
        // Runs inside the LazyColumn builder, turning the flat list into item entries: a
        // ToolCategory becomes one header item, and a ToolItem is paired with the next entry when
        // that is also a ToolItem. Example: [A, a1, a2, a3, C, c1] gives header A, row(a1, a2),
        // row(a3, empty), header C, row(c1, empty); a header always breaks a pair.
        while (i < displayItems.size) {
            // The when subject binds item as a val, so the content lambdas below capture that
            // value and not the loop counter i.
            when (val item = displayItems[i]) {
                is ToolCategory -> {
                    // 分组标题项
                    item(key = "header_${item.name}") {
                        // Header rows take their key from the category name, so each category may
                        // appear at most once in displayItems; LazyColumn rejects duplicate keys.
                        ToolCategoryHeaderItem(item, isDarkMode)
                    }
                    // A header consumes exactly one entry.
                    i++
                }
                is ToolItem -> {
                    // 检查是否有相邻的同行配对
                    val pairItem = if (i + 1 < displayItems.size && displayItems[i + 1] is ToolItem) {
                        displayItems[i + 1] as ToolItem
                    } else null

                    // Each row is keyed by its left tool's code, so tool codes must be unique
                    // within the displayed list; the key lets the list keep item state and scroll
                    // position when the list is rebuilt.
                    item(key = "row_${item.code}") {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            // Both cards get weight(1f), so the two columns split the row evenly
                            // after the 10 dp gap.
                            ToolCard(
                                item = item,
                                isDarkMode = isDarkMode,
                                modifier = Modifier.weight(1f),
                                onClick = {
                                    hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                    navController.navigate("tool/${item.code}")
                                }
                            )
                            // The right-hand card navigates with its own code, captured from
                            // pairItem rather than item.
                            if (pairItem != null) {
                                ToolCard(
                                    item = pairItem,
                                    isDarkMode = isDarkMode,
                                    modifier = Modifier.weight(1f),
                                    onClick = {
                                        hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                        navController.navigate("tool/${pairItem.code}")
                                    }
                                )
                            } else {
                                // The empty spacer takes the second half of the row, so a lone
                                // last card stays half width instead of stretching across the row.
                                Spacer(modifier = Modifier.weight(1f))
                            }
                        }
                    }
                    // A row consumes two entries when paired and one otherwise.
                    i++
                    if (pairItem != null) i++
                }
                else -> i++
            }
        }
    }
}

// ── 分类分组标题 ──

@Composable
internal fun CategorySectionHeader(
    category: ToolCategory,
    toolCount: Int,
    isDarkMode: Boolean
) {
    // Draws one group header: accent bar, category icon, title, a "N个工具" count badge, then the
    // description pushed to the end by a weighted spacer and cut to one line with an ellipsis;
    // toolCount is shown as passed and not taken from the category.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 0.dp, top = 12.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 左侧彩色竖线
        Box(
            modifier = Modifier
                .width(3.dp)
                .height(18.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(category.accentColor)
        )

        Spacer(modifier = Modifier.width(10.dp))

        // painterResource needs category.icon to be a valid drawable id; unlike CategoryChip there
        // is no null branch here.
        Image(
            painter = painterResource(category.icon),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            contentScale = ContentScale.Fit
        )

        Spacer(modifier = Modifier.width(6.dp))

        Text(
            text = category.title,
            color = if (isDarkMode) Color(0xFFE0E0E8) else Color(0xFF1A1A2E),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.width(8.dp))

        // The badge tint is 15% accent in dark mode and 10% in light mode, the same pattern as the
        // chip and brand badges.
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = category.accentColor.copy(alpha = if (isDarkMode) 0.15f else 0.1f)
        ) {
            Text(
                text = "${toolCount}个工具",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                color = category.accentColor,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium
            )
        }

        // The weighted spacer takes whatever space the fixed parts leave and pushes the
        // description to the row's end.
        Spacer(modifier = Modifier.weight(1f))

        Text(
            text = category.description,
            color = if (isDarkMode) Color(0xFF606070) else Color(0xFFAAAAAA),
            fontSize = 11.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * ToolCard gives the card a press animation: the same interaction source feeds both the clickable
 * and collectIsPressedAsState, so a press shrinks the card to 96% and release springs it back;
 * with two separate sources the scale would never react.
 */
@Composable
private fun ToolCard(
    item: ToolItem,
    isDarkMode: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val colorScheme = MaterialTheme.colorScheme
    // The accent colour comes from the tool's category, so every card in a group shares the top
    // stripe, ripple and icon tint.
    val accentColor = item.category.accentColor
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    // The damping of 0.6 is lower than the chip's 0.7, so the card bounces a little more on
    // release.
    val cardScale = animateFloatAsState(
        targetValue = if (isPressed) 0.96f else 1.0f,
        animationSpec = spring(dampingRatio = 0.6f, stiffness = 600f),
        label = "cardPress"
    )

    val cardBg = if (isDarkMode) Color(0xFF1A1A24) else Color.White

    // The fixed 152 dp height keeps both cards in a row the same size whatever their text length;
    // the caller's modifier comes first, so the row weight applies before height and scale.
    Surface(
        modifier = modifier
            .height(152.dp)
            .scale(cardScale.value),
        shape = RoundedCornerShape(16.dp),
        color = cardBg,
        shadowElevation = if (isDarkMode) 0.dp else 3.dp,
        border = if (isDarkMode) BorderStroke(1.dp, Color(0xFF252530)) else null
    ) {
        // The clickable is on the inner Column, not the Surface, so the accent-tinted ripple fills
        // the whole card including the top stripe.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple(color = accentColor.copy(alpha = 0.3f)),
                    onClick = onClick
                )
        ) {
            // 顶部分类色条
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(3.dp)
                    .background(
                        Brush.horizontalGradient(
                            colors = listOf(
                                accentColor,
                                accentColor.copy(alpha = 0.4f)
                            )
                        )
                    )
            )

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 14.dp, vertical = 14.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // 图标容器（圆角正方形）
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(
                            if (isDarkMode) accentColor.copy(alpha = 0.12f)
                            else item.category.accentBg
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The icon carries the tool title as its content description, so screen
                    // readers announce the card by name.
                    Image(
                        painter = painterResource(id = item.icon),
                        contentDescription = item.title,
                        modifier = Modifier.size(32.dp),
                        contentScale = ContentScale.Fit
                    )
                }

                Spacer(modifier = Modifier.height(10.dp))

                // 标题
                Text(
                    text = item.title,
                    color = colorScheme.onSurface,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                Spacer(modifier = Modifier.height(4.dp))

                // 描述
                Text(
                    text = item.description,
                    color = if (isDarkMode) Color(0xFF808090) else Color(0xFF999999),
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 15.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
    }
}

// ══════════════════════════════════════════════════════════
//  警告弹窗
// ══════════════════════════════════════════════════════════

@Composable
private fun WarningDialog(onDismiss: () -> Unit) {
    // The dialog looks up its own haptic handle instead of taking HomeScreen's, so it needs only
    // onDismiss from the caller.
    val colorScheme = MaterialTheme.colorScheme
    val hapticFeedback = LocalHapticFeedback.current

    // usePlatformDefaultWidth = false drops the platform's default dialog width, so the Box and
    // Surface below control the size and centring themselves.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Modifier order decides the width: widthIn caps the available width at 800 dp first,
            // then fillMaxWidth takes 88% of that. A 400 dp screen gives 352 dp, while a 1200 dp
            // screen gives 0.88 × 800 = 704 dp, not 800 dp.
            Surface(
                modifier = Modifier
                    .widthIn(max = 800.dp)
                    .fillMaxWidth(0.88f),
                shape = RoundedCornerShape(24.dp),
                color = colorScheme.surface,
                tonalElevation = 3.dp,
                shadowElevation = 12.dp
            ) {
                // The content is split out so the sizing and dismissal settings above stay apart
                // from the text and button.
                WarningDialogContent(
                    hapticFeedback = hapticFeedback,
                    onDismiss = onDismiss,
                    colorScheme = colorScheme
                )
            }
        }
    }
}

@Composable
private fun WarningDialogContent(hapticFeedback: HapticFeedback, onDismiss: () -> Unit, colorScheme: ColorScheme) {
    Column(
        modifier = Modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The heading repeats the banner's text, so the dialog reads as the expanded version of
        // that banner.
        Text(
            text = "禁止提交涉密内容，共建绿色网络",
            color = colorScheme.onSurface,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = "请勿在本应用中输入或提交涉及国家秘密、工作秘密、商业秘密或个人隐私的内容。处理文本前请确认内容可以公开，共同维护清朗的网络环境。",
            color = colorScheme.onSurfaceVariant,
            fontSize = 14.sp,
            lineHeight = 22.sp
        )
        Spacer(modifier = Modifier.height(20.dp))
        // The confirm button differs from back press or an outside tap only by the haptic tick
        // before the shared onDismiss.
        Button(
            onClick = {
                hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                onDismiss()
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.brand)
        ) {
            Text("我知道了")
        }
    }
}

// ══════════════════════════════════════════════════════════
//  辅助函数
// ══════════════════════════════════════════════════════════

private fun getTimeGreeting(): String {
    // HOUR_OF_DAY gives 0 to 23 in the device's default time zone, and the ranges below cover 0 to
    // 20 with no gaps.
    val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    // Example: 13:30 gives hour 13, which falls in 12..13 and returns the midday greeting; 21, 22
    // and 23 all fall through to the else branch.
    return when (hour) {
        in 0..5 -> "夜深了，注意休息 🌙"
        in 6..8 -> "早上好，新的一天开始了 ☀️"
        in 9..11 -> "上午好，效率满满 🚀"
        in 12..13 -> "中午好，记得休息一下 🍵"
        in 14..17 -> "下午好，继续加油 💪"
        in 18..20 -> "傍晚好，辛苦了 🌅"
        else -> "晚上好，放松一下 🌃"
    }
}
