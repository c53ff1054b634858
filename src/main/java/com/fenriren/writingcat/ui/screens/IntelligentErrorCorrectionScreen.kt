/*
 * Sends the user's text to a remote correction service and shows the corrected text with changed
 * parts in bold, a numbered list of changes and a copy button. Every local function shares the
 * remembered state variables below. onCorrectTap launches a coroutine that calls processSingleText
 * for input of up to segmentSize characters, or processLongText otherwise. Both call
 * callErrorCorrectionAPI, turn the returned fragments into CorrectionItem offsets into the full
 * input, then pass them through mergeCorrections and parseHtmlToResults. For long input,
 * smartSegmentation cuts the text into paragraph batches or sentence groups, each sent with up to
 * 20 characters of context on either side. The composable tree only reads that state, except for
 * the text field and buttons that write it.
 */
package com.fenriren.writingcat.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.fenriren.writingcat.data.ApiConfig
import com.fenriren.writingcat.ui.components.CardContainer
import com.fenriren.writingcat.ui.components.PrimaryButton
import com.fenriren.writingcat.ui.components.ProcessingIndicator
import com.fenriren.writingcat.ui.components.SecondaryButton
import com.fenriren.writingcat.ui.theme.AppColors
import com.fenriren.writingcat.ui.theme.AppStrings
import com.fenriren.writingcat.ui.theme.Dimensions
import com.fenriren.writingcat.ui.theme.Spacing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * All state below uses remember, not rememberSaveable, so it lasts across recompositions only
 * while the screen stays in composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IntelligentErrorCorrectionScreen(navController: NavController) {
    val context = LocalContext.current
    // The scope belongs to this composable, so a correction launched from onCorrectTap is
    // cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val isDarkMode = isSystemInDarkTheme()
    val focusManager = LocalFocusManager.current
    // The controller can be null, which is why every use below goes through a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current

    // onCorrectTap copies this value once before launching, so later edits do not affect a run in
    // progress.
    var inputText by remember { mutableStateOf("") }
    // Output of parseHtmlToResults, rendered as bold and normal spans in the result card.
    var correctedResults by remember { mutableStateOf<List<HighlightedTextSegment>>(emptyList()) }
    // Corrected text without highlight tags; it is the clipboard source, and it also gates the
    // copy button and part of the clear button's enabled state.
    var plainCorrectedText by remember { mutableStateOf("") }
    // Holds the success summary as well as error texts, and is rendered only inside the result
    // card.
    var errorMessage by remember { mutableStateOf("") }
    // Mirrors inputText.length; it is updated in onValueChange and reset by onClearTap.
    var textLength by remember { mutableStateOf(0) }
    // Set before launching and cleared by each completion path; while true it disables the correct
    // button.
    var isLoading by remember { mutableStateOf(false) }
    // Becomes true only after a successful run and false only on clear, so a failed retry leaves
    // the earlier result card on screen.
    var showResult by remember { mutableStateOf(false) }
    // Feeds the numbered change list: the fragments as returned for a single request, or the
    // filtered list for segmented input.
    var corrections by remember { mutableStateOf<List<CorrectionItem>>(emptyList()) }

    // 超过该长度的文本按段分批纠错
    val segmentSize = 500

    fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    // 按空行拆分段落，记录每段在原文中的起止位置
    fun extractParagraphs(text: String): List<ParagraphInfo> {
        // Walks the text line by line, with currentPos at the start of the next line, so each
        // ParagraphInfo text equals the original slice starting at its start. A paragraph closed
        // by a blank line ends where that blank line starts, which keeps its trailing newline
        // inside [start, end). Example: "ab\n\ncd" gives ("ab", 0, 3) and ("cd", 4, 6).
        // Whitespace-only lines count as blank, and blank-only input yields an empty list.
        val paragraphs = mutableListOf<ParagraphInfo>()
        var paragraphStart = 0
        var currentParagraph = ""
        var currentPos = 0
        for (line in text.split('\n')) {
            if (line.trim().isEmpty()) {
                if (currentParagraph.trim().isNotEmpty()) {
                    paragraphs.add(ParagraphInfo(currentParagraph, paragraphStart, currentPos))
                    currentParagraph = ""
                }
                currentPos += line.length + 1
                paragraphStart = currentPos
                continue
            }
            // Lines are rejoined with the same '\n' that split removed, so the paragraph keeps its
            // original characters and positions; splitParagraphBySentences relies on that when it
            // adds paragraph.start to matcher offsets.
            if (currentParagraph.isNotEmpty()) {
                currentParagraph += "\n"
            }
            currentParagraph += line
            currentPos += line.length + 1
        }
        if (currentParagraph.trim().isNotEmpty()) {
            // The +1 per line assumes a following '\n', which the final line lacks, so the last
            // paragraph ends at text.length instead of currentPos.
            paragraphs.add(ParagraphInfo(currentParagraph, paragraphStart, text.length))
        }
        return paragraphs
    }

    // Turns a run of whole paragraphs into one segment, from the first paragraph's start to the
    // last one's end, including blank lines between them. Example with overlap 20 and an earlier
    // segment present: start 500 and end 980 in a 2000-character text give the window [480, 1000).
    // When segments is still empty, the window starts at 0, which also covers blank lines before
    // the first paragraph. batch[0] is read, so the batch must not be empty.
    fun addSegmentFromBatch(
        segments: MutableList<TextSegment>,
        batch: List<ParagraphInfo>,
        fullText: String,
        overlap: Int
    ) {
        val start = batch[0].start
        val end = batch[batch.size - 1].end
        // 第一段不向前扩展，其余段前后各带一段重叠上下文
        val overlapStart = if (segments.isNotEmpty()) maxOf(0, start - overlap) else 0
        val overlapEnd = minOf(fullText.length, overlap + end)
        segments.add(TextSegment(fullText.substring(start, end), start, end, overlapStart, overlapEnd))
    }

    // 将过长的段落按句子合并成不超过 maxLength 的片段
    fun splitParagraphBySentences(text: String, offset: Int, maxLength: Int): List<SentencePosition> {
        // Groups consecutive sentences greedily: a group grows while the summed sentence lengths
        // stay within maxLength, and it is emitted when the next sentence would exceed that.
        // Example with maxLength 500 and sentences of 300, 150 and 100 characters: 300 + 150 = 450
        // fits, but 450 + 100 = 550 does not, so the result is [s1.start, s2.end) and [s3.start,
        // s3.end). The sums skip the newlines between sentences, so a group's span can be slightly
        // longer than maxLength.
        val positions = mutableListOf<SentencePosition>()
        // A sentence is a run without 。！？； or newlines that ends in one or more of those marks, or
        // an unterminated run at the end of a line. Matcher offsets are relative to the
        // paragraph, so offset is added to every emitted position.
        val matcher = Regex("[^。！？；\\n]+[。！？；]+|[^。！？；\\n]+\$", RegexOption.MULTILINE).toPattern().matcher(text)
        val sentences = mutableListOf<SentenceInfo>()
        while (matcher.find()) {
            sentences.add(SentenceInfo(matcher.group() ?: "", matcher.start(), matcher.end()))
        }
        var currentLength = 0
        var currentStart = 0
        var currentEnd = 0
        for (sentence in sentences) {
            // currentLength == 0 means no group is open, either at the start or after an oversized
            // sentence was flushed.
            if (currentLength == 0) {
                currentStart = sentence.start
                currentEnd = sentence.end
                currentLength = sentence.text.length
            } else if (sentence.text.length + currentLength <= maxLength) {
                currentEnd = sentence.end
                currentLength += sentence.text.length
            } else {
                positions.add(SentencePosition(currentStart + offset, currentEnd + offset))
                currentStart = sentence.start
                currentEnd = sentence.end
                currentLength = sentence.text.length
            }
            // 单句本身超长时独立成段
            if (sentence.text.length > maxLength && currentLength == sentence.text.length) {
                // The sentence is emitted whole and never cut further, so such a position can be
                // longer than maxLength. Resetting currentLength to 0 makes the next sentence open
                // a fresh group.
                positions.add(SentencePosition(currentStart + offset, currentEnd + offset))
                currentLength = 0
                currentStart = 0
                currentEnd = 0
            }
        }
        // Flushes the last open group; a paragraph with no regex match yields an empty list.
        if (currentLength > 0) {
            positions.add(SentencePosition(currentStart + offset, currentEnd + offset))
        }
        return positions
    }

    // Builds segments in text order. Paragraphs within maxLength are packed into a batch while
    // their summed lengths fit. A longer paragraph first flushes the pending batch and is then
    // split into sentence groups, each of which becomes its own segment. Example with maxLength
    // 500 and paragraphs of 200, 250 and 100 characters: 200 and 250 share a batch (450); adding
    // 100 would make 550, so that batch is flushed and 100 starts a new one, which is flushed
    // after the loop.
    fun smartSegmentation(text: String, maxLength: Int): List<TextSegment> {
        val segments = mutableListOf<TextSegment>()
        val paragraphs = extractParagraphs(text)
        val batch = mutableListOf<ParagraphInfo>()
        var batchLength = 0
        for (paragraph in paragraphs) {
            if (paragraph.text.length > maxLength) {
                if (batch.isNotEmpty()) {
                    addSegmentFromBatch(segments, batch, text, 20)
                    batch.clear()
                    batchLength = 0
                }
                for (position in splitParagraphBySentences(paragraph.text, paragraph.start, maxLength)) {
                    val overlapStart = if (segments.isEmpty()) 0 else maxOf(0, position.start - 20)
                    val overlapEnd = minOf(text.length, position.end + 20)
                    segments.add(
                        TextSegment(
                            text.substring(position.start, position.end),
                            position.start,
                            position.end,
                            overlapStart,
                            overlapEnd
                        )
                    )
                }
                // The continue skips the batching below, so an oversized paragraph never joins a
                // batch.
                continue
            }
            // The sums ignore blank lines between paragraphs, so a batch's [start, end) can exceed
            // maxLength by those characters.
            if (paragraph.text.length + batchLength <= maxLength) {
                batch.add(paragraph)
                batchLength += paragraph.text.length
                continue
            }
            if (batch.isNotEmpty()) {
                addSegmentFromBatch(segments, batch, text, 20)
            }
            batch.clear()
            batch.add(paragraph)
            batchLength = paragraph.text.length
        }
        // Flushes the final batch; text with no non-blank paragraph returns no segments.
        if (batch.isNotEmpty()) {
            addSegmentFromBatch(segments, batch, text, 20)
        }
        return segments
    }

    // 去掉结合上下文判断为误改的纠错项
    fun filterBadCorrections(corrections: List<CorrectionItem>, text: String): List<CorrectionItem> {
        // Each rule is keyed by the original character, and its lambda gets up to five characters
        // before and after the correction, cut from the full text. Examples: 在 to 再 is kept only
        // when followed by 次 or 接再; 做 to 作 is kept only when followed by 为 or 用; 作 to 做 is kept
        // only after 这样 or 那样.
        val suspiciousRules = mapOf(
            "在" to SuspiciousRule(listOf("再")) { before, after ->
                !after.startsWith("次") && !after.startsWith("接再")
            },
            "做" to SuspiciousRule(listOf("作")) { before, after ->
                !after.startsWith("为") && !after.startsWith("用")
            },
            "作" to SuspiciousRule(listOf("做")) { before, after ->
                !before.endsWith("这样") && !before.endsWith("那样")
            }
        )
        return corrections.filter { item ->
            val original = item.original
            val corrected = item.corrected
            val start = item.start
            val end = item.end
            // start and end come from the service and must satisfy 0 <= start <= end <=
            // text.length; otherwise substring throws. In processLongText, the only caller, that
            // exception reaches the catch in onCorrectTap.
            val before = text.substring(maxOf(0, start - 5), start)
            val after = text.substring(end, minOf(text.length, end + 5))
            val rule = suspiciousRules[original]
            if (rule != null && rule.badCorr.contains(corrected) &&
                (rule.checkContext?.invoke(before, after) ?: true)
            ) {
                return@filter false
            }
            // Swaps between 像 and 象, in either direction, are dropped whatever the context.
            for (error in listOf(HomophoneError("像", "象"), HomophoneError("象", "像"))) {
                if (original == error.orig && corrected == error.corr) {
                    return@filter false
                }
            }
            true
        }
    }

    // 应用互不重叠且与原文一致的纠错项，生成纯文本和带高亮标记的文本
    fun mergeCorrections(text: String, corrections: List<CorrectionItem>): MergeResult {
        // Items are taken in start order and accepted only if they are non-empty, have a non-blank
        // original, start at or after the previous accepted end, and match the text at their range
        // once whitespace is removed from both. On overlap, the earlier start wins, so of two
        // overlapping corrections from neighbouring windows only one survives. Adjacent items,
        // where start == lastEnd, are both kept.
        val sorted = corrections.sortedBy { it.start }
        val validCorrections = mutableListOf<CorrectionItem>()
        var lastEnd = -1
        for (item in sorted) {
            if (item.start != item.end && item.original.trim().isNotEmpty() && item.start >= lastEnd) {
                // An item whose range lies outside the text makes substring throw instead of being
                // skipped.
                val actual = text.substring(item.start, item.end)
                if (Regex("\\s+").replace(actual, "") != Regex("\\s+").replace(item.original, "") &&
                    item.original.isNotEmpty()
                ) {
                    continue
                }
                validCorrections.add(item)
                lastEnd = item.end
            }
        }
        var plainText = text
        // Replacements run from the last item to the first, so earlier offsets still point at
        // unchanged text. Example: 我在来了 with the item [1, 2) 在 to 再 gives plain 我再来了 and html
        // 我<highlight>再</highlight>来了.
        for (i in validCorrections.size - 1 downTo 0) {
            val item = validCorrections[i]
            plainText = plainText.substring(0, item.start) + item.corrected + plainText.substring(item.end)
        }
        val parts = mutableListOf<String>()
        var cursor = 0
        // The marked-up version is built forward from the original text. It copies the gaps
        // between items and wraps each corrected string in highlight tags, so the original wording
        // of changed spans does not appear in it.
        for (item in validCorrections) {
            if (item.start > cursor) {
                parts.add(text.substring(cursor, item.start))
            }
            parts.add("<highlight>" + item.corrected + "</highlight>")
            cursor = item.end
        }
        if (cursor < text.length) {
            parts.add(text.substring(cursor))
        }
        return MergeResult(parts.joinToString(""), plainText)
    }

    // Splits the marked-up string into alternating plain and highlighted runs for bold rendering.
    // Example: 我<highlight>再</highlight>来了 yields (我, false), (再, true), (来了, false). A correction
    // with empty corrected text yields a highlighted run with empty text. The search resumes at
    // range.last + 1, the index just past the closing tag.
    fun parseHtmlToResults(html: String): List<HighlightedTextSegment> {
        val results = mutableListOf<HighlightedTextSegment>()
        val regex = Regex("<highlight>(.*?)</highlight>")
        var match: MatchResult? = regex.find(html)
        var lastIndex = 0
        while (match != null) {
            if (match.range.first > lastIndex) {
                results.add(HighlightedTextSegment(html.substring(lastIndex, match.range.first), false))
            }
            results.add(HighlightedTextSegment(match.groupValues[1], true))
            lastIndex = match.range.last + 1
            match = regex.find(html, lastIndex)
        }
        if (lastIndex < html.length) {
            results.add(HighlightedTextSegment(html.substring(lastIndex), false))
        }
        return results
    }

    // Runs the blocking request on the IO dispatcher, with a new client per call that has
    // 30-second connect and read timeouts. It posts a JSON object whose content field holds the
    // text, plus every header from ApiConfig.headers. It throws on a non-2xx status, a missing
    // errorCode (read as -1) or any non-zero errorCode; in the last case the exception carries the
    // service's errorMessage when present. A body that is not JSON makes the JSONObject
    // constructor throw. Fragment positions are offsets into the text sent.
    suspend fun callErrorCorrectionAPI(text: String): ApiCorrectionResult = withContext(Dispatchers.IO) {
        val client = OkHttpClient.Builder()
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(30000, TimeUnit.MILLISECONDS)
            .build()
        val json = JSONObject()
        json.put("content", text)
        val body = json.toString().toRequestBody("application/json".toMediaType())
        val requestBuilder = Request.Builder()
            .url(ApiConfig.correctionUrl)
            .post(body)
        for ((key, value) in ApiConfig.headers) {
            requestBuilder.addHeader(key, value)
        }
        val response = client.newCall(requestBuilder.build()).execute()
        val responseBody = response.body?.string() ?: ""
        if (!response.isSuccessful) {
            throw Exception("请求失败: ${response.code}")
        }
        val jsonResponse = JSONObject(responseBody)
        if (jsonResponse.optInt("errorCode", -1) != 0) {
            val message = jsonResponse.optString("errorMessage", "API返回错误")
            throw Exception(message)
        }
        // A missing item leaves correctQuery equal to the sent text and the fragment list empty,
        // which callers treat as no corrections.
        val item = jsonResponse.optJSONObject("item")
        val correctQuery = item?.optString("correctQuery", text) ?: text
        val fragmentsArray = item?.optJSONArray("fragments") ?: JSONArray()
        val fragments = mutableListOf<CorrectionFragment>()
        for (i in 0 until fragmentsArray.length()) {
            fragments.add(JsonCorrectionFragment(fragmentsArray.getJSONObject(i)))
        }
        // 从后往前替换，避免前面的替换影响后面的位置
        var highlightedHtml = text
        for (fragment in fragments.sortedWith(BeginPositionDescendingComparator())) {
            highlightedHtml = highlightedHtml.substring(0, fragment.beginPosition) +
                "<highlight>" + fragment.correctFragment + "</highlight>" +
                highlightedHtml.substring(fragment.endPosition)
        }
        ApiCorrectionResult(highlightedHtml, correctQuery, fragments)
    }

    // Handles input of at most segmentSize characters with one request. Fragments go into
    // mergeCorrections as returned, without filterBadCorrections. The count in the message
    // includes every returned fragment, even ones mergeCorrections skips. Any exception in the try
    // block, including one from mergeCorrections, produces the network error message and leaves
    // earlier results and showResult untouched.
    suspend fun processSingleText(text: String) {
        try {
            val result = callErrorCorrectionAPI(text)
            val correctionList = mutableListOf<CorrectionItem>()
            if (result.fragments.isNotEmpty()) {
                for (fragment in result.fragments) {
                    correctionList.add(
                        CorrectionItem(
                            fragment.beginPosition,
                            fragment.endPosition,
                            fragment.originalFragment,
                            fragment.correctFragment
                        )
                    )
                }
            }
            val merged = mergeCorrections(text, correctionList)
            correctedResults = parseHtmlToResults(merged.html)
            plainCorrectedText = merged.plain
            errorMessage = "已完成智能纠错（发现 " + correctionList.size + " 处修改）"
            isLoading = false
            showResult = true
            corrections = correctionList
            showToast("纠错完成")
        } catch (e: Exception) {
            errorMessage = "网络错误，请检查网络连接后重试"
            isLoading = false
            showToast("网络请求失败")
        }
    }

    // Sends each segment's context window, not only its core text, and shifts every fragment by
    // the window's overlapStart to get full-text positions. Example: a window starting at 480 that
    // returns the fragment [25, 26) becomes the correction [505, 506). Corrections in the context
    // part are kept as well; copies with different, overlapping ranges are left for
    // mergeCorrections to reduce to the earlier one. Requests run one after another.
    suspend fun processLongText(text: String) {
        val segments = smartSegmentation(text, segmentSize)
        val allCorrections = mutableListOf<CorrectionItem>()
        var failedSegments = 0
        for (segment in segments) {
            val segmentText = text.substring(segment.overlapStart, segment.overlapEnd)
            // 单段失败时跳过该段，继续处理其余段落
            try {
                val result = callErrorCorrectionAPI(segmentText)
                for (fragment in result.fragments) {
                    val globalStart = segment.overlapStart + fragment.beginPosition
                    val globalEnd = segment.overlapStart + fragment.endPosition
                    allCorrections.add(
                        CorrectionItem(globalStart, globalEnd, fragment.originalFragment, fragment.correctFragment)
                    )
                }
            } catch (e: Exception) {
                failedSegments++
                continue
            }
        }
        // Only when every request failed is the run a network error, as for a single text.
        if (failedSegments > 0 && failedSegments == segments.size) {
            errorMessage = "网络错误，请检查网络连接后重试"
            isLoading = false
            showToast("网络请求失败")
            return
        }
        // Neighbouring windows overlap, so one error can come back from two segments; distinct
        // keeps a single copy, so it is counted once. Context for filtering is read from the full
        // text, not the segment.
        val filtered = filterBadCorrections(allCorrections.distinct(), text)
        val merged = mergeCorrections(text, filtered)
        correctedResults = parseHtmlToResults(merged.html)
        plainCorrectedText = merged.plain
        // The message counts segments and filtered corrections and does not mention partial
        // failures; failed segments simply contribute no corrections.
        errorMessage = "已完成智能纠错（共 " + segments.size + " 段，发现 " + filtered.size + " 处修改）"
        isLoading = false
        showResult = true
        corrections = filtered
        showToast("纠错完成")
    }

    // The length test picks the path: 500 characters go out as one request, while 501 are
    // segmented. The outer catch handles exceptions the two paths do not catch themselves, such as
    // a substring failure during filtering or merging in processLongText.
    fun onCorrectTap() {
        val text = inputText
        // Blank input only sets the message and clears the highlighted runs; the correct button is
        // disabled for such input anyway.
        if (text.trim().isEmpty()) {
            errorMessage = "请先输入原文内容"
            correctedResults = emptyList()
            return
        }
        // isLoading turns true before the coroutine starts, so the correct button stays disabled
        // until a completion path below sets it back to false.
        isLoading = true
        errorMessage = ""
        scope.launch {
            try {
                if (text.length <= segmentSize) {
                    processSingleText(text)
                } else {
                    processLongText(text)
                }
            } catch (e: Exception) {
                errorMessage = "处理失败，请重试"
                isLoading = false
            }
        }
    }

    // Resets the input and every piece of result state, returning the layout to its initial form;
    // isLoading is not touched.
    fun onClearTap() {
        inputText = ""
        correctedResults = emptyList()
        plainCorrectedText = ""
        errorMessage = ""
        textLength = 0
        showResult = false
        corrections = emptyList()
        showToast("内容已清空")
    }

    // Copies the plain corrected text, without highlight tags, under the label corrected_text;
    // with no result it only sets the message.
    fun onCopyResult() {
        if (plainCorrectedText.isEmpty()) {
            errorMessage = "没有可复制的纠错结果"
            return
        }
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText("corrected_text", plainCorrectedText))
        showToast("复制成功")
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = AppStrings.IntelligentErrorCorrection.TITLE) },
                navigationIcon = {
                    IconButton(onClick = { navController.navigateUp() }) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = if (isDarkMode) Color(0xFF1E1E1E) else Color.White,
                    titleContentColor = if (isDarkMode) Color.White else Color.Black,
                    navigationIconContentColor = if (isDarkMode) Color.White else Color.Black
                )
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(if (isDarkMode) Color(0xFF121212) else AppColors.background)
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .pointerInput(Unit) {
                    // Tapping anywhere on the scrolling column outside the field clears focus and
                    // hides the soft keyboard.
                    detectTapGestures {
                        focusManager.clearFocus()
                        keyboardController?.hide()
                    }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 输入卡片区域
            CardContainer(
                modifier = Modifier.padding(Spacing.lg.dp),
                content = {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(Spacing.lg.dp)
                    ) {
                        // 输入区
                        Column(
                            verticalArrangement = Arrangement.spacedBy(Spacing.sm.dp)
                        ) {
                            Text(
                                text = AppStrings.IntelligentErrorCorrection.INPUT_LABEL,
                                color = if (isDarkMode) AppColors.DarkTextPrimary else AppColors.textPrimary,
                                fontWeight = FontWeight.Medium
                            )
                            // Text and length are updated together, so the count below matches the
                            // field.
                            OutlinedTextField(
                                value = inputText,
                                onValueChange = { 
                                    inputText = it
                                    textLength = it.length
                                },
                                placeholder = { Text(text = AppStrings.IntelligentErrorCorrection.INPUT_PLACEHOLDER) },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(Dimensions.Input.height * 2),
                                singleLine = false,
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Text,
                                    imeAction = ImeAction.Done
                                ),
                                keyboardActions = KeyboardActions(
                                    onDone = { 
                                        keyboardController?.hide()
                                    }
                                ),
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedTextColor = if (isDarkMode) AppColors.DarkTextPrimary else AppColors.textPrimary,
                                    unfocusedTextColor = if (isDarkMode) AppColors.DarkTextPrimary else AppColors.textPrimary,
                                    focusedContainerColor = if (isDarkMode) AppColors.DarkCard else AppColors.background,
                                    unfocusedContainerColor = if (isDarkMode) AppColors.DarkCard else AppColors.background,
                                    disabledContainerColor = if (isDarkMode) AppColors.DarkCard else AppColors.background,
                                    errorContainerColor = if (isDarkMode) AppColors.DarkCard else AppColors.background,
                                    focusedBorderColor = Color.Transparent,
                                    unfocusedBorderColor = Color.Transparent,
                                    errorBorderColor = AppColors.error,
                                    focusedPlaceholderColor = if (isDarkMode) AppColors.DarkTextSecondary else AppColors.textSecondary,
                                    unfocusedPlaceholderColor = if (isDarkMode) AppColors.DarkTextSecondary else AppColors.textSecondary
                                ),
                                shape = RectangleShape,
                            )
                            // 字数统计
                            Text(
                                text = AppStrings.IntelligentErrorCorrection.WORD_COUNT_FORMAT.format(textLength),
                                color = if (isDarkMode) AppColors.DarkTextSecondary else AppColors.textSecondary,
                                fontWeight = FontWeight.Normal,
                                modifier = Modifier.fillMaxWidth()
                            )
                        }

                        // 操作按钮区
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(Spacing.md.dp)
                        ) {
                            // Enabled only for non-blank input and while no run is in progress,
                            // which stops onCorrectTap from starting a second run at the same
                            // time.
                            PrimaryButton(
                                text = AppStrings.IntelligentErrorCorrection.CORRECT_TAP,
                                onClick = {
                                    onCorrectTap()
                                },
                                modifier = Modifier.weight(1f),
                                enabled = inputText.trim().isNotEmpty() && !isLoading
                            )
                            SecondaryButton(
                                text = AppStrings.IntelligentErrorCorrection.CLEAR_TAP,
                                onClick = {
                                    onClearTap()
                                },
                                modifier = Modifier.weight(1f),
                                enabled = inputText.isNotEmpty() || plainCorrectedText.isNotEmpty()
                            )
                        }
                    }
                }
            )

            // 加载状态
            if (isLoading) {
                Box(
                    modifier = Modifier.padding(horizontal = Spacing.lg.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    ProcessingIndicator()
                }
            }

            // 输出卡片区域
            if (showResult) {
                // The result card appears only after a successful run, and it is the only place
                // errorMessage is rendered.
                CardContainer(
                    modifier = Modifier.padding(horizontal = Spacing.lg.dp),
                    content = {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(Spacing.lg.dp)
                        ) {
                            // 结果标题
                            Text(
                                text = AppStrings.IntelligentErrorCorrection.RESULT_LABEL,
                                color = if (isDarkMode) AppColors.DarkTextPrimary else AppColors.textPrimary,
                                fontWeight = FontWeight.Medium
                            )

                            // 正常显示修改后的文本
                            Column(
                                verticalArrangement = Arrangement.spacedBy(Spacing.md.dp)
                            ) {
                                Text(
                                    text = AppStrings.IntelligentErrorCorrection.CORRECTED_TEXT,
                                    color = if (isDarkMode) AppColors.DarkTextPrimary else AppColors.textPrimary,
                                    fontWeight = FontWeight.Normal,
                                    fontSize = Dimensions.Text.cardTitle
                                )
                                
                                HorizontalDivider(
                                    thickness = 1.dp,
                                    color = AppColors.divider
                                )
                                
                                // 使用AnnotatedString来实现文本加粗效果（修改部分加粗，未修改部分不加粗）
                                val annotatedText = buildAnnotatedString {
                                    // Runs are appended in order, with bold weight for corrected
                                    // text, so the shown string equals the html without its tags,
                                    // which is the same text as plainCorrectedText.
                                    correctedResults.forEach { segment ->
                                        val fontWeight = if (segment.isHighlighted) FontWeight.Bold else FontWeight.Normal
                                        withStyle(style = SpanStyle(fontWeight = fontWeight, color = if (isDarkMode) AppColors.DarkTextPrimary else AppColors.textPrimary)) {
                                            append(segment.text)
                                        }
                                    }
                                }
                                
                                Text(
                                    text = annotatedText,
                                    color = if (isDarkMode) AppColors.DarkTextPrimary else AppColors.textPrimary,
                                    fontSize = Dimensions.Text.body,
                                    modifier = Modifier.fillMaxWidth()
                                )
                                
                                // 复制按钮
                                if (plainCorrectedText.isNotEmpty()) {
                                    Divider(
                                        thickness = 1.dp,
                                        color = AppColors.divider
                                    )
                                    
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.Center
                                    ) {
                                        TextButton(
                                            onClick = {
                                                onCopyResult()
                                            }
                                        ) {
                                            Text(
                                                text = AppStrings.IntelligentErrorCorrection.COPY_TAP,
                                                color = if (isDarkMode) AppColors.DarkTextPrimary else AppColors.textPrimary
                                            )
                                        }
                                    }
                                }
                                
                                // 错误信息
                                if (errorMessage.isNotEmpty()) {
                                    Text(
                                        text = errorMessage,
                                        color = AppColors.error,
                                        fontSize = Dimensions.Text.small
                                    )
                                }
                            }
                        }
                    }
                )

                // 纠错建议列表
                if(corrections.isNotEmpty()) {
                    CardContainer(
                        modifier = Modifier.padding(Spacing.lg.dp),
                        content = {
                            Column(
                                verticalArrangement = Arrangement.spacedBy(Spacing.md.dp)
                            ) {
                                Text(
                                    text = AppStrings.IntelligentErrorCorrection.CORRECTION_LIST,
                                    color = if (isDarkMode) AppColors.DarkTextPrimary else AppColors.textPrimary,
                                    fontWeight = FontWeight.Medium
                                )
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(Spacing.sm.dp)
                                ) {
                                    // 按原文分组并去重
                                    val uniqueCorrections = corrections.groupBy { it.original }
                                        .map { it.value.first() }

                                    // Grouping by original keeps only the first correction for
                                    // each original string, so repeated changes of the same word
                                    // appear once, even when they differ. Numbering follows this
                                    // reduced list; for example, 在 to 再 at two places gives a
                                    // single line numbered 1.
                                    uniqueCorrections.forEachIndexed { index, item ->
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            verticalAlignment = Alignment.CenterVertically,
                                            horizontalArrangement = Arrangement.spacedBy(Spacing.sm.dp)
                                        ) {
                                            Text(
                                                text = AppStrings.IntelligentErrorCorrection.CORRECTION_ITEM_FORMAT.format(
                                                    index + 1,
                                                    item.original,
                                                    item.corrected
                                                ),
                                                color = if (isDarkMode) AppColors.DarkTextPrimary else AppColors.textPrimary,
                                                fontSize = Dimensions.Text.small
                                            )
                                        }
                                        if (index < uniqueCorrections.size - 1) {
                                            HorizontalDivider(
                                                thickness = Dimensions.Divider.thin,
                                                color = AppColors.divider
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    )
                }
            }

            Spacer(modifier = Modifier.height(Spacing.xxl.dp))
        }
    }
}

// 分段纠错的一段：text 为 [start, end)，请求时发送带上下文的 [overlapStart, overlapEnd)
data class TextSegment(
    val text: String,
    val start: Int,
    val end: Int,
    val overlapStart: Int,
    val overlapEnd: Int
)

/**
 * Positions are absolute in the full text, because splitParagraphBySentences adds the paragraph
 * offset before creating each one; smartSegmentation passes them straight to substring.
 */
data class SentencePosition(val start: Int, val end: Int)

// 纠错为 badCorr 中的字时可疑；checkContext(前文, 后文) 为 true 时丢弃，为空时总是丢弃
data class SuspiciousRule(
    val badCorr: List<String>,
    val checkContext: ((String, String) -> Boolean)? = null
)
