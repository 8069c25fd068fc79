package com.dravozo.plusone.network

/**
 * Reads the result map that the Alipay SDK's PayTask.payV2 returns. resultStatus "9000" means
 * paid.
 */
class AliPayResult(rawResult: Map<String, String>) {
    /**
     * Each field is null when the map has no such key.
     */
    val resultStatus: String? = rawResult["resultStatus"]
    val result: String? = rawResult["result"]
    val memo: String? = rawResult["memo"]
}
