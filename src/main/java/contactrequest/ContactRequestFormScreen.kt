/*
 * Builds the contact form from view model fields looked up by string key. Empty contact fields are
 * prefilled from the user once the user is known. The message draft is saved when the screen
 * leaves composition and again before each submit. The subscribe checkbox mirrors its field's
 * string value and also updates the view model's subscribed flag. The send button is disabled
 * while the view model reports loading.
 */
package contactrequest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.common.lifecycleAwareViewModel
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.form.fields.EmailFormTextField
import app.form.fields.FullNameFormTextField
import app.form.fields.PhoneFormTextField
import app.navbar.NavBackButton
import app.navbar.NavBarLayout
import app.ui.components.BratatorCheckbox
import app.ui.components.PrimaryButton
import app.ui.components.appSnackbarHost
import ch.bratator.android.R
import form.FormTextField

/**
 * The contact form for a listing: message (kept as a draft when the screen is left), name, phone,
 * email and whether to create an alert for similar listings. Sending opens the new chat.
 */
@Composable
fun ContactRequestFormScreen(viewModel: ContactRequestFormVM = lifecycleAwareViewModel()) {
    val user by viewModel.authUser.collectAsStateWithLifecycle()
    val loading by viewModel.loadingFlow.collectAsStateWithLifecycle()
    // Each !! here and below means the view model must define a field under that key; a missing
    // key throws during composition.
    val subscribeField = viewModel.getField("subscribe")!!
    val subscribe by subscribeField.valueFlow.collectAsStateWithLifecycle()

    // The user's own details fill the fields still empty once the user is read.
    LaunchedEffect(user) {
        // The effect reruns whenever the user value changes. A null user leaves every field
        // untouched.
        val current = user ?: return@LaunchedEffect
        listOf("fullName" to current.fullName, "phone" to current.phoneNumber, "email" to current.email)
            .forEach { (key, value) ->
                val field = viewModel.getField(key)
                // Only blank fields are filled, so text typed before the user arrives is kept. A
                // null detail, such as a missing phone number, leaves its field alone.
                if (value != null && field != null && field.valueFlow.value.isBlank()) field.setValue(value)
            }
    }
    // Keyed on Unit, the effect is set up once, so onDispose runs exactly when the screen leaves
    // composition. That is when the typed message is stored as a draft.
    DisposableEffect(Unit) {
        onDispose { viewModel.saveText() }
    }

    Scaffold(
        modifier = Modifier.statusBarsIgnoringVisibilityPadding(),
        topBar = { NavBarLayout(leading = { NavBackButton() }) },
        snackbarHost = appSnackbarHost(),
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(Dimens.space16),
            verticalArrangement = Arrangement.spacedBy(Dimens.space16),
        ) {
            FormTextField(
                viewModel.getField("text")!!,
                modifier = Modifier.fillMaxWidth(),
                label = stringResource(R.string.contact_request_message),
            )
            FullNameFormTextField(viewModel.getField("fullName")!!, Modifier.fillMaxWidth(), ImeAction.Next)
            PhoneFormTextField(viewModel.getField("phone")!!, Modifier.fillMaxWidth(), ImeAction.Next)
            EmailFormTextField(viewModel.getField("email")!!, Modifier.fillMaxWidth(), ImeAction.Done)
            // toBoolean treats only "true" in any letter case as checked, so an empty field starts
            // unchecked. A click writes "true" or "false" back before telling the view model.
            BratatorCheckbox(stringResource(R.string.contact_request_subscribe), subscribe.toBoolean()) {
                subscribeField.setValue(it.toString())
                viewModel.setSubscribed(it)
            }
            PrimaryButton(
                stringResource(R.string.contact_request_send),
                Modifier.fillMaxWidth(),
                enabled = !loading,
            ) {
                // The draft is stored before submit runs, whatever submit then does with the
                // request.
                viewModel.saveText()
                viewModel.submit()
            }
        }
    }
}
