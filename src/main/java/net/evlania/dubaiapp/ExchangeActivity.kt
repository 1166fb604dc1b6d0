/*
 * Shows exchange prices on a Compose screen. A coroutine tied to the composition starts a first
 * fetch, then waits a minute between quiet refreshes for as long as the screen is shown. Both
 * fetch paths are handed the same remembered states: the loading flag, the current rates and the
 * error text. The layout redraws from these as a progress bar, an error line, the update time, a
 * currency table, a gold table and a button that opens the calculator. fetchAllRates turns the
 * server's JSON into the rate classes, handleApiError turns a failure into a message, and the
 * calculator multiplies a typed amount by the chosen currency's sell price.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import net.evlania.dubaiapp.ComposableSingletons_ExchangeActivityKt as L

/**
 * The exchange: currency buy/sell prices and gold/coin prices from the server, refreshed quietly
 * every minute while the screen is open, and a calculator of a currency amount in toman.
 */
class ExchangeActivity : ComponentActivity() {

    /**
     * One currency row with whole toman prices; sell is the one the calculator multiplies by.
     */
    data class CurrencyRate(val name: String, val buy: Long, val sell: Long)
    /**
     * One gold or coin row: the toman price as a whole number and the dollar price as a double.
     */
    data class GoldRate(val name: String, val toman: Long, val dollar: Double)
    /**
     * Defaults describe the screen before the first fetch: no rows and an empty update time, which
     * hides the time line.
     */
    data class AllRates(
        val currencies: List<CurrencyRate> = emptyList(),
        val gold: List<GoldRate> = emptyList(),
        val updatedAt: String = ""
    )

    /**
     * Both connect and read limits are fifteen seconds. Running past either raises
     * SocketTimeoutException, which handleApiError maps to the no-answer message.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            DubaiAppTheme {
                val isLoading = remember { mutableStateOf(false) }
                val allRates = remember { mutableStateOf(AllRates()) }
                val errorMessage = remember { mutableStateOf<String?>(null) }
                val showCalculator = remember { mutableStateOf(false) }
                val scope = rememberCoroutineScope()

                // Keyed on Unit, so the loop starts once per entry into composition and is
                // cancelled when the screen leaves. The delay is where that cancellation lands, so
                // no refresh runs afterwards.
                LaunchedEffect(Unit) {
                    startRatesFetch(scope, isLoading, allRates, errorMessage)
                    while (true) {
                        delay(REFRESH_MS)
                        fetchRatesQuietly(isLoading, allRates, errorMessage)
                    }
                }

                Scaffold(topBar = {
                    TopAppBar(
                        title = L.`lambda$-1442307947`,
                        navigationIcon = { IconButton(onClick = { finish() }, content = L.`lambda$-1366064843`) }
                    )
                }) { padding ->
                    Column(Modifier.fillMaxSize().padding(padding)) {
                        // The bar shows only while the loading flag is set.
                        if (isLoading.value) LinearProgressIndicator(Modifier.fillMaxWidth())
                        errorMessage.value?.let { Text(it, modifier = Modifier.padding(8.dp)) }
                        // An empty update time, such as a reply without updated_at, hides this
                        // line.
                        if (allRates.value.updatedAt.isNotEmpty()) {
                            Text(allRates.value.updatedAt, fontSize = 12.sp, modifier = Modifier.padding(8.dp))
                        }
                        // Weight 1 gives the tables the height that is left, keeping the
                        // calculator button below them on screen.
                        Box(Modifier.weight(1f)) {
                            LazyColumn(Modifier.fillMaxSize().padding(horizontal = 8.dp)) {
                                item(content = L.`lambda$-1143945916`)
                                items(allRates.value.currencies) { rate ->
                                    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp)) {
                                        Text(rate.name, modifier = Modifier.weight(1.4f), fontSize = 13.sp)
                                        // Name, buy and sell share the row 1.4 : 1 : 1. Prices are
                                        // right-aligned so their digits line up.
                                        Text(formatPrice(rate.buy), modifier = Modifier.weight(1f), fontSize = 13.sp, textAlign = TextAlign.End)
                                        Text(formatPrice(rate.sell), modifier = Modifier.weight(1f), fontSize = 13.sp, textAlign = TextAlign.End)
                                    }
                                }
                                item(content = L.`lambda$-2027776188`)
                                item(content = L.`lambda$1233411435`)
                                items(allRates.value.gold) { rate ->
                                    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp)) {
                                        Text(rate.name, modifier = Modifier.weight(1.2f), fontSize = 13.sp)
                                        Text(formatPrice(rate.toman), modifier = Modifier.weight(1f), fontSize = 13.sp, textAlign = TextAlign.End)
                                        // The dollar price is printed as the double's own text,
                                        // such as 2650.5, without the grouping used for toman.
                                        Text(rate.dollar.toString(), modifier = Modifier.weight(0.8f), fontSize = 13.sp, textAlign = TextAlign.End)
                                    }
                                }
                                item(content = L.`lambda$-350752861`)
                                item(content = L.`lambda$-101568577`)
                            }
                        }
                        Button(onClick = { showCalculator.value = true }, modifier = Modifier.fillMaxWidth().padding(8.dp),
                            content = L.`lambda$1450692769`)
                    }
                }

                // The dialog gets the current currency list each time it opens. Dismissing it only
                // clears the flag.
                if (showCalculator.value) {
                    CalculatorDialog(allRates.value.currencies) { showCalculator.value = false }
                }
            }
        }
    }

    @androidx.compose.runtime.Composable
    private fun CalculatorDialog(currencies: List<CurrencyRate>, onDismiss: () -> Unit) {
        // The first currency is picked by default and kept while the dialog stays open, even if
        // the list changes. With no currencies it is null, the picker shows blank text and the
        // total stays 0.
        val selected = remember { mutableStateOf(currencies.firstOrNull()) }
        val amount = remember { mutableStateOf("") }
        val listOpen = remember { mutableStateOf(false) }
        AlertDialog(
            onDismissRequest = onDismiss,
            title = L.`lambda$1492745467`,
            text = {
                Column {
                    TextButton(onClick = { listOpen.value = !listOpen.value }) {
                        Text(selected.value?.name ?: "")
                    }
                    if (listOpen.value) {
                        L.`lambda$1493290914`()
                        currencies.forEach { c ->
                            Text(c.name, modifier = Modifier.fillMaxWidth().clickable {
                                selected.value = c; listOpen.value = false
                            }.padding(6.dp))
                        }
                    }
                    // Non-digits are dropped as they are typed, so signs and separators never
                    // reach the parser.
                    OutlinedTextField(
                        value = amount.value, onValueChange = { amount.value = it.filter(Char::isDigit) },
                        label = L.`lambda$-1170841332`,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), singleLine = true
                    )
                    // An empty or overlong amount parses to null and counts as 0. Example: 100
                    // units at a sell price of 58,000 gives 5,800,000 toman.
                    val total = (amount.value.toLongOrNull() ?: 0L) * (selected.value?.sell ?: 0L)
                    Text("${formatPrice(total)} تومان")
                }
            },
            confirmButton = { Button(onClick = onDismiss, content = L.`lambda$668862964`) }
        )
    }

    /** Reads every rate from the server; throws on a network or HTTP failure. */
    suspend fun fetchAllRates(): AllRates = withContext(Dispatchers.IO) {
        // The blocking call runs on the IO dispatcher. use closes the response on every path,
        // including the thrown HTTP error.
        val request = Request.Builder().url("${ServerConfig.getBaseUrl(this@ExchangeActivity)}/api/exchange-rates").build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code}")
            // A missing body is read as an empty object, which yields empty lists and an empty
            // update time instead of a parse error.
            val json = JSONObject(response.body?.string() ?: "{}")
            // A missing array gives null and its length counts as 0, so the map runs over an empty
            // range and never reaches the !! below.
            val cur = json.optJSONArray("currencies")
            val gold = json.optJSONArray("gold")
            AllRates(
                currencies = (0 until (cur?.length() ?: 0)).map { i ->
                    val o = cur!!.getJSONObject(i)
                    // Missing fields in an entry fall back to "" for the name and 0 for the
                    // prices, so the row shows zeros.
                    CurrencyRate(o.optString("name"), o.optLong("buy"), o.optLong("sell"))
                },
                gold = (0 until (gold?.length() ?: 0)).map { i ->
                    val o = gold!!.getJSONObject(i)
                    // The dollar price falls back to 0.0 when absent, matching the zero defaults
                    // of the toman fields.
                    GoldRate(o.optString("name"), o.optLong("toman"), o.optDouble("dollar", 0.0))
                },
                updatedAt = json.optString("updated_at")
            )
        }
    }

    /** A user-facing text for a failed fetch. */
    fun handleApiError(e: Exception): String = when (e) {
        is java.net.UnknownHostException, is java.net.ConnectException -> "اتصال به سرور برقرار نشد"
        is java.net.SocketTimeoutException -> "پاسخ از سرور دریافت نشد"
        else -> "خطا در دریافت نرخ\u200cها: ${e.message}"
    }

    /**
     * Groups thousands with the default locale's separator, so 1234567 becomes 1,234,567 in an
     * English locale.
     */
    private fun formatPrice(value: Long): String = "%,d".format(value)

    companion object {
        // One minute between background refreshes.
        private const val REFRESH_MS = 60_000L
    }
}
