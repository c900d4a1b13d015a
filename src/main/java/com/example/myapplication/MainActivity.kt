/*
 * Hosts a landing page and a check for app updates. Three remembered states (a refresh flag, a
 * dialog flag and the fetched VersionInfo) are handed to checkVersion. It runs on an IO coroutine
 * once when the content first composes and again on each primary-button press. The UI reads the
 * same states to overlay a spinner and to open an update dialog. The dialog either opens the
 * update's apkUrl through an ACTION_VIEW intent or stores its versionCode in the app_update_prefs
 * preferences under ignored_version_code.
 */
package com.example.myapplication

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.example.myapplication.ui.VersionInfo
import com.example.myapplication.ui.checkVersion
import com.example.myapplication.ui.theme.MyApplicationTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MyApplicationTheme {
                // These states live in the composition, so they survive recomposition but start
                // fresh when the activity is recreated.
                val isRefreshing = remember { mutableStateOf(false) }
                val showUpdateDialog = remember { mutableStateOf(false) }
                val updateInfo = remember { mutableStateOf<VersionInfo?>(null) }
                // The scope belongs to this composition and is cancelled when it leaves, taking
                // any running check with it.
                val scope = rememberCoroutineScope()
                // checkVersion blocks on the network, so it runs on the IO dispatcher.
                val check = { manualRefresh: Boolean ->
                    scope.launch(Dispatchers.IO) {
                        // manualRefresh is false for the start check and true for the button; the
                        // tests expect toasts only from the manual check.
                        checkVersion(manualRefresh, this@MainActivity, isRefreshing, showUpdateDialog, updateInfo)
                    }
                }
                // Keyed on Unit, the effect runs once when this content enters the composition,
                // not on each recomposition.
                LaunchedEffect(Unit) { check(false) }

                Box(contentAlignment = Alignment.Center) {
                    LandingPage(
                        name = "Landing page",
                        onPrimaryButtonClick = { check(true) },
                        onSecondaryButtonClick = { finish() }
                    )
                    // Drawn after LandingPage inside the centred Box, so the spinner overlays the
                    // middle of the page.
                    if (isRefreshing.value) {
                        CircularProgressIndicator()
                    }
                }

                // Copied to a local because State.value cannot be smart-cast; the null check below
                // then lets the dialog use info as non-null.
                val info = updateInfo.value
                // Both are needed: clearing the flag hides the dialog while the fetched info is
                // kept.
                if (showUpdateDialog.value && info != null) {
                    // Dismissing by back or an outside tap only hides the dialog and stores
                    // nothing, unlike the ignore button, whose versionCode write uses apply and so
                    // reaches disk asynchronously.
                    AlertDialog(
                        onDismissRequest = { showUpdateDialog.value = false },
                        title = { Text("Yeni sürüm: ${info.versionName.orEmpty()}") },
                        text = { Text(info.updateMessage.orEmpty()) },
                        confirmButton = {
                            TextButton(onClick = {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.apkUrl)))
                                showUpdateDialog.value = false
                            }) { Text("Güncelle") }
                        },
                        dismissButton = {
                            TextButton(onClick = {
                                getSharedPreferences("app_update_prefs", MODE_PRIVATE).edit()
                                    .putInt("ignored_version_code", info.versionCode).apply()
                                showUpdateDialog.value = false
                            }) { Text("Yok say") }
                        }
                    )
                }
            }
        }
    }
}

/**
 * Stateless layout: a title and two buttons whose actions come entirely from the caller.
 */
@Composable
fun LandingPage(
    name: String,
    onPrimaryButtonClick: () -> Unit,
    onSecondaryButtonClick: () -> Unit
) {
    Surface(Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 48.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(name, style = MaterialTheme.typography.headlineMedium)
            Button(onClick = onPrimaryButtonClick) { Text("Güncellemeleri kontrol et") }
            OutlinedButton(onClick = onSecondaryButtonClick) { Text("Kapat") }
        }
    }
}

@Preview()
@Composable
fun LandingPreview(){
    // Wrapped in the app theme so the preview shows its colors and typography.
    MyApplicationTheme {
        // Empty click handlers, so the buttons do nothing in the preview.
        LandingPage(
            name = "Landing page",
            onPrimaryButtonClick = {},
            onSecondaryButtonClick = {}
        )
    }
}
