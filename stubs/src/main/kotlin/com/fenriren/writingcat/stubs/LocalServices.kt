// Local replacements of the app's two web services, for runs and tests on this machine:
// the date conversion service (cn.6tail:lunar does the calendar work) and a stand-in for the
// outside text correction service (a small table of common miswritings, miswritings.txt).
// Both answer on 127.0.0.1 at the paths the app posts to; ApiConfig is pointed at them.
package com.fenriren.writingcat.stubs

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

object LocalServices {
    const val DATE_PATH = "/ai/date-time-convert"
    const val CORRECTION_PATH = "/ai/text-baidu-ecnet"

    private val gson = Gson()

    /** Starts both services on 127.0.0.1 (port 0 picks a free one). */
    fun start(port: Int = 0): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext(DATE_PATH) { exchange ->
            answer(exchange) { body ->
                val request = JsonParser.parseString(body).asJsonObject
                DateService.convert(request.get("date").asString, request.get("type").asInt)
            }
        }
        server.createContext(CORRECTION_PATH) { exchange ->
            answer(exchange) { body ->
                CorrectionService.correct(JsonParser.parseString(body).asJsonObject.get("content").asString)
            }
        }
        server.start()
        return server
    }

    fun baseUrl(server: HttpServer) = "http://127.0.0.1:${server.address.port}"

    // POST only; a request the service can't read or compute gets 400 with the reason.
    private fun answer(exchange: HttpExchange, handle: (String) -> Map<String, Any>) {
        val (status, result) = if (exchange.requestMethod != "POST") {
            405 to mapOf("errorMessage" to "POST only")
        } else {
            try {
                200 to handle(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            } catch (e: Exception) {
                400 to mapOf("errorMessage" to (e.message ?: e.javaClass.simpleName))
            }
        }
        val bytes = gson.toJson(result).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

/** Runs both services until the process is stopped: `[port]`, 8787 by default. */
fun main(args: Array<String>) {
    val server = LocalServices.start(args.firstOrNull()?.toInt() ?: 8787)
    val base = LocalServices.baseUrl(server)
    println("date service:       $base${LocalServices.DATE_PATH}")
    println("correction service: $base${LocalServices.CORRECTION_PATH}")
}
