/*
 * Converts a date between the Gregorian and lunar calendars by posting it to a remote endpoint,
 * then shows the fields the server returns. All input, result, error and press state lives in
 * remembered variables inside the one composable, and its local functions read and write them
 * directly. The layout below only reads that state and routes most button clicks through
 * handleButtonPress. A conversion runs in three steps: convertDate validates the fields, a
 * coroutine calls callDateTimeConvertAPI, and the filled result strings make the result card and
 * copy button appear. Switching mode or pressing reset clears every input and result together, and
 * ResultItem draws one labeled row or nothing when its value is empty.
 */
package com.fenriren.writingcat.ui.screens

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.fenriren.writingcat.data.ApiConfig
import com.fenriren.writingcat.ui.components.PrimaryButton
import com.fenriren.writingcat.ui.components.SecondaryButton
import com.fenriren.writingcat.ui.theme.Spacing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.Calendar
import java.util.concurrent.TimeUnit

// 转换类型常量
private const val CONVERSION_TYPE_GREGORIAN_TO_LUNAR = "gregorianToLunar"
/**
 * The two mode strings are only ever compared for equality. conversionType holds one of them, set
 * from the list in the mode card. Every branch below tests only for the lunar mode, so any other
 * value is handled as Gregorian-to-lunar.
 */
private const val CONVERSION_TYPE_LUNAR_TO_GREGORIAN = "lunarToGregorian"

/**
 * The opt-in covers the Material 3 APIs used below that carry the experimental marker.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LunarToGregorianScreen(
    navController: NavController
) {
    // The context backs both the Toasts and the DatePickerDialog.
    val context = LocalContext.current
    // The scope belongs to this composable, so coroutines launched by convertDate and
    // handleButtonPress are cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Only the error card's colors depend on this flag.
    val isDark = isSystemInDarkTheme()
    // Used to drop focus, which hides the keyboard, when converting and when the user taps empty
    // space.
    val focusManager = LocalFocusManager.current
    val clipboardManager = LocalClipboardManager.current
    val haptic = LocalHapticFeedback.current
    
    // Every color below comes from this scheme, and it is passed explicitly to ResultItem.
    val colors = MaterialTheme.colorScheme

    // 状态管理
    var conversionType by remember { mutableStateOf(CONVERSION_TYPE_GREGORIAN_TO_LUNAR) }

    // 输入状态
    var gregorianYear by remember { mutableStateOf("") }
    // Inputs are kept exactly as typed and parsed only in convertDate and showDatePicker. The
    // Gregorian and lunar triples are separate, so each mode's three fields show only their own
    // values.
    var gregorianMonth by remember { mutableStateOf("") }
    var gregorianDay by remember { mutableStateOf("") }
    var lunarYear by remember { mutableStateOf("") }
    var lunarMonth by remember { mutableStateOf("") }
    var lunarDay by remember { mutableStateOf("") }

    // Each result string is filled from one key of the server response. An empty string means "not
    // returned" and hides that row.
    var gregorianResult by remember { mutableStateOf("") }
    var lunarResult by remember { mutableStateOf("") }
    var tianGanResult by remember { mutableStateOf("") }
    var shengXiaoResult by remember { mutableStateOf("") }
    var constellationResult by remember { mutableStateOf("") }
    var currentYearBirthdayResult by remember { mutableStateOf("") }
    var nextYearBirthdayResult by remember { mutableStateOf("") }

    // True only while callDateTimeConvertAPI runs, and it shows the progress row.
    var isConverting by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf("") }
    var showSuccessAnimation by remember { mutableStateOf(false) }

    // Holds the tag of the button being shown as pressed ("datePicker", "convert", "reset" or
    // "copy"), or null when none is. Only one press is tracked at a time. Only the date-picker and
    // copy buttons compare their own tag and apply buttonScale.
    var buttonPressed by remember { mutableStateOf<String?>(null) }

    // 按钮按下时的缩放动画
    val buttonScale by animateFloatAsState(
        targetValue = if (buttonPressed != null) 0.96f else 1f,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessLow
        ),
        label = "buttonScale"
    )

    // Every toast comes with a light haptic tick. A caller that also vibrates gives two pulses,
    // for example copyResult's LongPress followed by this tick.
    fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    }

    // Tapping the active mode again does nothing, so its inputs survive. A real switch wipes all
    // inputs, results and the error, because the two modes use different field sets and different
    // result rows.
    fun selectConversionType(newType: String) {
        if (conversionType != newType) {
            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            conversionType = newType
            // 重置输入和结果
            gregorianYear = ""
            gregorianMonth = ""
            gregorianDay = ""
            lunarYear = ""
            lunarMonth = ""
            lunarDay = ""
            gregorianResult = ""
            lunarResult = ""
            tianGanResult = ""
            shengXiaoResult = ""
            constellationResult = ""
            currentYearBirthdayResult = ""
            nextYearBirthdayResult = ""
            errorMessage = ""
            showSuccessAnimation = false
        }
    }

    // Opens the platform date dialog. In Gregorian mode it starts from the typed fields. In lunar
    // mode nothing is prefilled, so it opens at today's date.
    fun showDatePicker() {
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        
        // Calendar.getInstance starts at the current date and time. The checks below override only
        // the fields that already have text.
        val calendar = Calendar.getInstance()

        if (conversionType == CONVERSION_TYPE_GREGORIAN_TO_LUNAR) {
            if (gregorianYear.isNotEmpty()) {
                // A year that doesn't parse keeps the current year.
                calendar.set(Calendar.YEAR, gregorianYear.toIntOrNull() ?: calendar.get(Calendar.YEAR))
            }
            if (gregorianMonth.isNotEmpty()) {
                // The typed month counts from 1 but Calendar.MONTH counts from 0, so "3" becomes 2
                // (March). Text that doesn't parse falls back to 1, which is January. The default
                // lenient Calendar rolls overflow forward, so "13" becomes 12 and lands in January
                // of the next year.
                calendar.set(Calendar.MONTH, (gregorianMonth.toIntOrNull() ?: 1) - 1)
            }
            if (gregorianDay.isNotEmpty()) {
                // A day that doesn't parse falls back to 1. Leniency also rolls an out-of-range
                // day forward, for example day 31 in April shows as May 1.
                calendar.set(Calendar.DAY_OF_MONTH, gregorianDay.toIntOrNull() ?: 1)
            }
        }

        // The callback writes into whichever triple matches the mode at the moment the user
        // confirms. It adds 1 to the dialog's 0-based month so the text fields stay 1-based, for
        // example selectedMonth 0 is stored as "1".
        val datePickerDialog = DatePickerDialog(
            context,
            { _: DatePicker, selectedYear: Int, selectedMonth: Int, selectedDay: Int ->
                if (conversionType == CONVERSION_TYPE_LUNAR_TO_GREGORIAN) {
                    lunarYear = selectedYear.toString()
                    lunarMonth = (selectedMonth + 1).toString()
                    lunarDay = selectedDay.toString()
                } else {
                    gregorianYear = selectedYear.toString()
                    gregorianMonth = (selectedMonth + 1).toString()
                    gregorianDay = selectedDay.toString()
                }
                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                showToast("日期已选择")
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        
        // show returns at once. The fields change later, from the callback, and only if the user
        // confirms.
        datePickerDialog.show()
    }

    // 调用时间转换API
    suspend fun callDateTimeConvertAPI(date: String, type: Int) {
        // This code runs on the composable's scope. The flags are set before the switch to IO, so
        // the progress row appears and the old error hides right away.
        try {
            isConverting = true
            errorMessage = ""

            // The blocking network call runs on the IO dispatcher. The result and error strings
            // are assigned from inside this block.
            withContext(Dispatchers.IO) {
                // With 30-second connect and read limits, a server that stalls ends in an
                // exception after 30 s, which the catch below turns into the network message.
                val client = OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()

                // The body is {"date":"YYYY-MM-DD","type":n}. convertDate passes 0 for Gregorian
                // input and 1 for lunar input, for example {"date":"2024-03-05","type":0}.
                val json = JSONObject().apply {
                    put("date", date)
                    put("type", type)
                }
                
                val requestBody = json.toString()
                    .toRequestBody("application/json".toMediaType())

                // The endpoint URL and the header map both come from ApiConfig, and each map entry
                // is added with addHeader.
                val requestBuilder = Request.Builder()
                    .url(ApiConfig.dateConvertUrl)
                    .post(requestBody)
                
                // 添加所有headers
                ApiConfig.headers.forEach { (key, value) ->
                    requestBuilder.addHeader(key, value)
                }

                // execute blocks this IO thread until a response arrives or a timeout ends it. A
                // missing body is read as "".
                val response = client.newCall(requestBuilder.build()).execute()
                val responseBody = response.body?.string() ?: ""

                // Only a 2xx status is parsed. Any other status puts its number in the error text,
                // for example "错误码:500".
                if (response.isSuccessful) {
                    // A body that isn't valid JSON, including "", makes JSONObject throw. The
                    // catch reports that as the network failure message.
                    val jsonResponse = JSONObject(responseBody)
                    val solarDate = jsonResponse.optString("solarDate", "")
                    val lunarDate = jsonResponse.optString("lunarDate", "")
                    
                    // optString returns "" for a missing key, so success needs a non-empty
                    // solarDate or lunarDate. Missing secondary keys only leave their rows hidden.
                    // On an empty or failed response, the previous result strings stay as they
                    // were.
                    if (solarDate.isNotEmpty() || lunarDate.isNotEmpty()) {
                        gregorianResult = solarDate
                        lunarResult = lunarDate
                        tianGanResult = jsonResponse.optString("ganZhi", "")
                        // The zodiac animal is read from the key "yarAnimal", spelled as written.
                        shengXiaoResult = jsonResponse.optString("yarAnimal", "")
                        constellationResult = jsonResponse.optString("constellation", "")
                        currentYearBirthdayResult = jsonResponse.optString("currentYearDate", "")
                        nextYearBirthdayResult = jsonResponse.optString("nextYearDate", "")
                        
                        // The toast and the haptic calls are switched back to the main dispatcher
                        // before they run.
                        withContext(Dispatchers.Main) {
                            showSuccessAnimation = true
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            showToast("转换成功")
                        }
                    } else {
                        errorMessage = "转换失败，返回数据为空，请重试"
                    }
                } else {
                    // The HTTP status is shown so a failure can be told apart from an empty
                    // response.
                    errorMessage = "转换失败(错误码:${response.code})，请重试"
                }
            }
        } catch (e: Exception) {
            // Timeouts, lost connections and malformed JSON all end up as this one message.
            errorMessage = "网络请求失败，请检查网络后重试"
        } finally {
            // finally hides the spinner on every path, including the error paths above.
            isConverting = false
        }
    }

    // 转换函数
    fun convertDate() {
        // 点击时清除焦点，关闭输入法
        focusManager.clearFocus()
        
        // The old error and success flag are cleared before validation, so a stale message doesn't
        // stay through a new attempt. Earlier results stay visible until a new response replaces
        // them.
        errorMessage = ""
        showSuccessAnimation = false
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)

        // Both branches check in the same order: all three fields filled, all integers, year
        // 1900–2100, month 1–12, then the day range. The first failure sets errorMessage, vibrates
        // with LongPress and returns without sending a request.
        if (conversionType == CONVERSION_TYPE_LUNAR_TO_GREGORIAN) {
            if (lunarYear.isEmpty() || lunarMonth.isEmpty() || lunarDay.isEmpty()) {
                errorMessage = "请输入完整的农历日期"
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                return
            }

            // toIntOrNull returns null for anything that isn't a plain integer, for example "3月"
            // or " 5", and that triggers the "valid date" message.
            val year = lunarYear.toIntOrNull()
            val month = lunarMonth.toIntOrNull()
            val day = lunarDay.toIntOrNull()

            if (year == null || month == null || day == null) {
                errorMessage = "请输入有效的农历日期"
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                return
            }

            if (year < 1900 || year > 2100) {
                errorMessage = "年份范围应在 1900-2100 之间"
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                return
            }

            if (month < 1 || month > 12) {
                errorMessage = "月份范围应在 1-12 之间"
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                return
            }

            // Lunar days are capped at 30 for every month. No check against each month's real
            // length is made here.
            if (day < 1 || day > 30) {
                errorMessage = "日期范围应在 1-30 之间"
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                return
            }

            // Month and day are padded with zeros, for example 2024, 3, 5 gives "2024-03-05". The
            // year has already passed the 1900–2100 check, so it is always four digits.
            val dateStr = "$year-${month.toString().padStart(2, '0')}-${day.toString().padStart(2, '0')}"
            
            // The request runs in a new coroutine and convertDate returns at once. Type 1 marks
            // the date as lunar input.
            coroutineScope.launch {
                callDateTimeConvertAPI(dateStr, 1)
            }
        } else {
            if (gregorianYear.isEmpty() || gregorianMonth.isEmpty() || gregorianDay.isEmpty()) {
                errorMessage = "请输入完整的公历日期"
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                return
            }

            val year = gregorianYear.toIntOrNull()
            val month = gregorianMonth.toIntOrNull()
            val day = gregorianDay.toIntOrNull()

            if (year == null || month == null || day == null) {
                errorMessage = "请输入有效的公历日期"
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                return
            }

            if (year < 1900 || year > 2100) {
                errorMessage = "年份范围应在 1900-2100 之间"
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                return
            }

            if (month < 1 || month > 12) {
                errorMessage = "月份范围应在 1-12 之间"
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                return
            }

            // Gregorian days are allowed up to 31 in every month, so 2024-02-30 passes here and is
            // sent as it is.
            if (day < 1 || day > 31) {
                errorMessage = "日期范围应在 1-31 之间"
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                return
            }

            val dateStr = "$year-${month.toString().padStart(2, '0')}-${day.toString().padStart(2, '0')}"
            
            coroutineScope.launch {
                // Type 0 marks the date as Gregorian input.
                callDateTimeConvertAPI(dateStr, 0)
            }
        }
    }

    // 复制结果
    fun copyResult() {
        // Adds one line for each non-empty result, in the same order as the result card. The two
        // birthday lines are added only in lunar-to-Gregorian mode, matching the rows the card
        // shows.
        var text = ""
        if (gregorianResult.isNotEmpty()) text += "公历日期:$gregorianResult\n"
        if (lunarResult.isNotEmpty()) text += "农历信息:$lunarResult\n"
        if (tianGanResult.isNotEmpty()) text += "八字 天干地支:$tianGanResult\n"
        if (shengXiaoResult.isNotEmpty()) text += "生肖:$shengXiaoResult\n"
        if (constellationResult.isNotEmpty()) text += "星座:$constellationResult\n"
        if (currentYearBirthdayResult.isNotEmpty() && conversionType == CONVERSION_TYPE_LUNAR_TO_GREGORIAN) {
            text += "对应今年公历:$currentYearBirthdayResult\n"
        }
        if (nextYearBirthdayResult.isNotEmpty() && conversionType == CONVERSION_TYPE_LUNAR_TO_GREGORIAN) {
            // This last line has no newline of its own. trim drops the trailing newline when it
            // isn't reached, for example in Gregorian mode the text ends after the star-sign line.
            text += "对应明年公历:$nextYearBirthdayResult"
        }
        
        text = text.trim()
        
        // Empty text means nothing has been converted, so the clipboard is left alone and the user
        // gets a toast instead.
        if (text.isNotEmpty()) {
            clipboardManager.setText(AnnotatedString(text))
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            showToast("复制成功")
        } else {
            showToast("没有可复制的结果")
        }
    }

    // Only the two dates count as a result. callDateTimeConvertAPI stores results only when one of
    // them is non-empty, so this matches that rule.
    fun hasResult(): Boolean {
        return gregorianResult.isNotEmpty() || lunarResult.isNotEmpty()
    }

    // 重置数据
    fun resetData() {
        // Clears the same state as selectConversionType but keeps the current mode. The toast
        // shows even when nothing was filled.
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        
        gregorianYear = ""
        gregorianMonth = ""
        gregorianDay = ""
        lunarYear = ""
        lunarMonth = ""
        lunarDay = ""
        gregorianResult = ""
        lunarResult = ""
        tianGanResult = ""
        shengXiaoResult = ""
        constellationResult = ""
        currentYearBirthdayResult = ""
        nextYearBirthdayResult = ""
        errorMessage = ""
        showSuccessAnimation = false
        showToast("已重置")
    }

    // 按钮按压动画
    fun handleButtonPress(buttonType: String, action: () -> Unit) {
        // Sets the tag so the matching button shrinks, then releases it after 150 ms and runs the
        // action. So every wrapped click takes effect 150 ms after the tap. Quick repeated taps
        // each launch their own coroutine, and each one runs its action.
        buttonPressed = buttonType
        coroutineScope.launch {
            delay(150)
            buttonPressed = null
            action()
        }
    }

    // The back arrow pops the nav back stack. paddingValues keeps the scrolling content clear of
    // the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("农历转公历") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "返回"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = colors.surface
                )
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colors.background)
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .pointerInput(Unit) {
                    // 点击空白处清除焦点
                    detectTapGestures(onTap = { focusManager.clearFocus() })
                }
        ) {
            // 转换类型选择
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(15.dp),
                shape = RoundedCornerShape(15.dp),
                colors = CardDefaults.cardColors(containerColor = colors.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // These label and mode pairs build the two tabs. The tab whose mode equals
                // conversionType is drawn in primary colors.
                val conversionTypes = listOf(
                    "公历转农历" to CONVERSION_TYPE_GREGORIAN_TO_LUNAR,
                    "农历转公历" to CONVERSION_TYPE_LUNAR_TO_GREGORIAN
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(15.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    conversionTypes.forEach { (label, type) ->
                        val selected = conversionType == type
                        // The tab calls selectConversionType directly, without handleButtonPress,
                        // so the switch and the clearing happen on the tap itself.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(10.dp))
                                .background(if (selected) colors.primary else colors.surfaceVariant)
                                .clickable { selectConversionType(type) }
                                .padding(vertical = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = label,
                                color = if (selected) colors.onPrimary else colors.onSurfaceVariant,
                                fontSize = 14.sp
                            )
                        }
                    }
                }
            }

            // 输入区域
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp, vertical = 15.dp),
                shape = RoundedCornerShape(15.dp),
                colors = CardDefaults.cardColors(containerColor = colors.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // isLunar decides which triple the three fields read and write. Switching mode
                // clears both triples, so the other one is always empty at that point.
                val isLunar = conversionType == CONVERSION_TYPE_LUNAR_TO_GREGORIAN
                Column(modifier = Modifier.padding(15.dp)) {
                    Text(
                        text = if (isLunar) "农历日期" else "公历日期",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        color = colors.onSurface
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // The number keyboard only sets which keyboard appears. Any text,
                        // including non-digits, is stored and left for convertDate to reject.
                        OutlinedTextField(
                            value = if (isLunar) lunarYear else gregorianYear,
                            onValueChange = { if (isLunar) lunarYear = it else gregorianYear = it },
                            label = { Text("年") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            modifier = Modifier.weight(1.2f)
                        )
                        OutlinedTextField(
                            value = if (isLunar) lunarMonth else gregorianMonth,
                            onValueChange = { if (isLunar) lunarMonth = it else gregorianMonth = it },
                            label = { Text("月") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            modifier = Modifier.weight(1f)
                        )
                        OutlinedTextField(
                            value = if (isLunar) lunarDay else gregorianDay,
                            onValueChange = { if (isLunar) lunarDay = it else gregorianDay = it },
                            label = { Text("日") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            modifier = Modifier.weight(1f)
                        )
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                    // 选择日期按钮
                    OutlinedButton(
                        onClick = { handleButtonPress("datePicker") { showDatePicker() } },
                        modifier = Modifier
                            .fillMaxWidth()
                            .scale(if (buttonPressed == "datePicker") buttonScale else 1f)
                    ) {
                        Text("📅 选择日期")
                    }
                }
            }

            // 转换中提示
            AnimatedVisibility(
                visible = isConverting,
                enter = fadeIn() + slideInVertically(),
                exit = fadeOut() + slideOutVertically()
            ) {
                // This row is shown only while isConverting is true, so it disappears on success
                // and on failure.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp,
                        color = colors.primary
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = "正在转换...",
                        color = colors.onSurfaceVariant,
                        fontSize = 14.sp
                    )
                }
            }

            // The convert and reset buttons get no scale modifier, so their press tag only delays
            // their action by 150 ms.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp, vertical = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(Spacing.lg.dp),
                verticalAlignment = Alignment.Top
            ) {
                // 立即转换按钮
                PrimaryButton(
                    text = "🔄 立即转换",
                    onClick = { handleButtonPress("convert") { convertDate() } },
                    modifier = Modifier.weight(1f)
                )

                // 重置按钮
                SecondaryButton(
                    text = "重置",
                    onClick = { handleButtonPress("reset") { resetData() } },
                    modifier = Modifier.weight(0.8f)
                )
            }

            // 复制结果按钮
            AnimatedVisibility(
                visible = hasResult(),
                enter = fadeIn() + slideInVertically(),
                exit = fadeOut() + slideOutVertically()
            ) {
                // Shown by the same hasResult test as the result card, so the copy button and the
                // card appear and disappear together.
                SecondaryButton(
                    text = "📋 复制结果",
                    onClick = { handleButtonPress("copy") { copyResult() } },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .scale(if (buttonPressed == "copy") buttonScale else 1f)
                )
            }

            // 转换结果
            AnimatedVisibility(
                visible = hasResult(),
                enter = fadeIn(animationSpec = tween(400)) + slideInVertically(
                    animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy),
                    initialOffsetY = { it / 4 }
                ),
                exit = fadeOut() + slideOutVertically()
            ) {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(15.dp),
                    shape = RoundedCornerShape(15.dp),
                    colors = CardDefaults.cardColors(containerColor = colors.surface),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                ) {
                    Column(modifier = Modifier.padding(15.dp)) {
                        Text(
                            text = "转换结果",
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            color = colors.onSurface
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // A ResultItem with an empty value draws nothing, so a missing field
                        // leaves no gap and no divider.
                        ResultItem("📅", "公历日期", gregorianResult, colors)
                        ResultItem("🌙", "农历信息", lunarResult, colors)
                        ResultItem("☯", "八字 天干地支", tianGanResult, colors)
                        ResultItem("🐲", "生肖", shengXiaoResult, colors)
                        ResultItem("⭐", "星座", constellationResult, colors)
                        // The birthday rows appear only in lunar mode, the same rule copyResult
                        // uses.
                        if (conversionType == CONVERSION_TYPE_LUNAR_TO_GREGORIAN) {
                            ResultItem("🎂", "对应今年公历", currentYearBirthdayResult, colors)
                            ResultItem("🎉", "对应明年公历", nextYearBirthdayResult, colors)
                        }
                    }
                }
            }

            // 错误提示
            AnimatedVisibility(
                visible = errorMessage.isNotEmpty(),
                enter = fadeIn() + slideInVertically(),
                exit = fadeOut() + slideOutVertically()
            ) {
                // In dark theme the container is errorContainer at 30% alpha with the text in the
                // error color. In light theme it uses the full container with onErrorContainer.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (isDark) colors.errorContainer.copy(alpha = 0.3f) else colors.errorContainer
                    )
                ) {
                    Text(
                        text = errorMessage,
                        modifier = Modifier.padding(15.dp),
                        color = if (isDark) colors.error else colors.onErrorContainer,
                        fontSize = 14.sp
                    )
                }
            }

            // 底部留白
            Spacer(modifier = Modifier.height(30.dp))
        }
    }
}

/**
 * 结果项组件
 */
@Composable
internal fun ResultItem(icon: String, label: String, value: String, colorScheme: ColorScheme) {
    // The whole item sits inside this check, so an empty value takes no space at all.
    if (value.isNotEmpty()) {
        var isPressed by remember { mutableStateOf(false) }
        // The scale is 1 normally and 0.98 while isPressed is true, settling with a bouncy spring.
        val scale by animateFloatAsState(
            targetValue = if (isPressed) 0.98f else 1f,
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioMediumBouncy,
                stiffness = Spring.StiffnessMedium
            ),
            label = "resultItemScale"
        )
        
        // The scale applies to the row and its divider together.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .scale(scale)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This joins the icon and the label, for example "🐲 生肖", on the left. The value
                // is shown bold on the right.
                Text(
                    text = "$icon $label",
                    modifier = Modifier.weight(1f),
                    color = colorScheme.onSurfaceVariant,
                    fontSize = 13.sp
                )
                // The value keeps its natural width on the right. The label's weight gives it
                // whatever space is left, so a long value narrows the label.
                Text(
                    text = value,
                    color = colorScheme.onSurface,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // A half-transparent divider is drawn under each row that is shown.
            HorizontalDivider(
                thickness = 1.dp,
                color = colorScheme.outlineVariant.copy(alpha = 0.5f)
            )
        }
    }
}
