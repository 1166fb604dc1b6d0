package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

// Content of the login screen's BoxWithConstraints: the phone field and the two buttons are laid out
// in a row when the space is at least 600dp wide, and in a column otherwise.
@Composable
private fun BoxWithConstraintsScope.loginScreenBoxContent(
    scope: CoroutineScope,
    context: Context,
    model: LoginViewModel,
    onResult: (String) -> Unit,
    onSecondaryClick: () -> Unit,
    containerColor: Color,
    state: MutableState<String>,
    state1: MutableState<String>,
    state2: MutableState<String>,
    state3: MutableState<String>,
    state4: MutableState<String>,
) {
    // maxWidth comes from the incoming constraints, so a resize or rotation across 600dp switches
    // to the other layout and drops the remembered lambdas of the one it leaves.
    if (maxWidth >= 600.dp) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The filter is remembered without keys, so it keeps writing to the state passed on
            // first composition even if a different one is passed later.
            OutlinedTextField(
                value = loginScreenPhone(state),
                onValueChange = remember {
                    { newValue: String ->
                        // Only digits, with a '+' allowed as the first character, up to 13 characters.
                        if (newValue.length <= 13 &&
                            newValue.all { it.isDigit() || (it == '+' && newValue.indexOf(it) == 0) }
                        ) {
                            // Rejected edits never reach the state, so the field keeps showing its
                            // previous text.
                            setLoginScreenPhone(state, newValue)
                        }
                    }
                },
                modifier = Modifier.weight(1f),
                textStyle = LocalTextStyle.current.copy(textAlign = TextAlign.Center),
                label = { Text(stringResource(R.string.login_phone_label)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                maxLines = 1,
                shape = RoundedCornerShape(16.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Color(0xFF2196F3),
                    unfocusedBorderColor = Color(0xFF2196F3),
                ),
            )
            // The '+' counts toward the 9 characters: "+12345678" enables the button with only
            // eight digits. The state objects are not remember keys, so the handler keeps the ones
            // from first composition.
            Button(
                onClick = remember(scope, context, model, onResult) {
                    {
                        loginScreenLambda38_4_6_0_1_0(scope, context, model, onResult, state, state1, state2, state3)
                    }
                },
                enabled = loginScreenPhone(state).length >= 9,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2196F3)),
            ) {
                Text(stringResource(R.string.login_button))
            }
            Button(
                onClick = onSecondaryClick,
                colors = ButtonDefaults.buttonColors(containerColor = containerColor),
            ) {
                loginScreenLambda38_4_6_0_2(context, state4)
            }
        }
    } else {
        Column(modifier = Modifier.fillMaxWidth()) {
            // Same filter as the wide layout; both copies must change together or the accepted
            // input differs between layouts.
            OutlinedTextField(
                value = loginScreenPhone(state),
                onValueChange = remember {
                    { newValue: String ->
                        // Only digits, with a '+' allowed as the first character, up to 13 characters.
                        if (newValue.length <= 13 &&
                            newValue.all { it.isDigit() || (it == '+' && newValue.indexOf(it) == 0) }
                        ) {
                            setLoginScreenPhone(state, newValue)
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                textStyle = LocalTextStyle.current.copy(textAlign = TextAlign.Center),
                label = { Text(stringResource(R.string.login_phone_label)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                maxLines = 1,
                shape = RoundedCornerShape(16.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Color(0xFF2196F3),
                    unfocusedBorderColor = Color(0xFF2196F3),
                ),
            )
            // Same 9-character rule and remember keys as the wide layout's button.
            Button(
                onClick = remember(scope, context, model, onResult) {
                    {
                        loginScreenLambda38_4_6_1_1_0(scope, context, model, onResult, state, state1, state2, state3)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = loginScreenPhone(state).length >= 9,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2196F3)),
            ) {
                Text(stringResource(R.string.login_button))
            }
            // The Column has no spacing arrangement, so this spacer alone separates the two
            // buttons; the field's gap comes from its bottom padding.
            Spacer(modifier = Modifier.height(12.dp))
            Button(
                onClick = onSecondaryClick,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = containerColor),
            ) {
                loginScreenLambda38_4_6_1_2(context, state4)
            }
        }
    }
}
