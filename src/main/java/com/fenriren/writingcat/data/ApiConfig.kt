/*
 * Holds the two service endpoints as mutable process-wide values and a fixed Accept header. Tests
 * reassign the URLs before each case and sometimes mid-case, so a copy read once and kept would
 * miss those changes.
 */
package com.fenriren.writingcat.data

/**
 * 接口配置。两个服务地址是设置项：系统属性 writingcat.dateConvertUrl / writingcat.correctionUrl
 * 可把应用指向别处（例如本机的替代服务），未设置时用正式地址。
 */
object ApiConfig {
    var dateConvertUrl: String =
        System.getProperty("writingcat.dateConvertUrl") ?: "https://api.datetool.example/ai/date-time-convert"

    var correctionUrl: String =
        System.getProperty("writingcat.correctionUrl") ?: "https://api.correction-service.example/ai/text-baidu-ecnet"

    // 每个请求都带上的请求头
    val headers: Map<String, String> = mapOf("Accept" to "application/json")
}
