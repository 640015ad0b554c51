/*
 * Shows the login flow as one screen whose body switches on the step held by LoginViewModel. Each
 * step's form reports a FormResult. The email check copies its field values into every later form
 * before moving on. The password form turns an otp_required error into the email-code step, and
 * every other result goes to the view model. Back, from the system or the top bar, goes to
 * onBackButtonClicked. The top bar shows its arrow only when there are several states or the
 * screen is modal.
 */
package login

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.common.lifecycleAwareViewModel
import ch.bratator.android.R
import form.FormResult
import login.forms.EmailCheckForm
import login.forms.EmailLoginForm
import login.forms.EmailOtpLoginForm
import login.forms.OtpLoginForm
import login.forms.RegisterForm
import login.forms.components.RegisterButtonGroup
import login.forms.components.SocialEmailDivider
import login.forms.components.TermsButton
import login.forms.models.EmailCheckFormVM
import login.forms.models.EmailLoginFormVM
import login.forms.models.EmailOtpLoginFormVM
import login.forms.models.OtpLoginFormVM
import login.forms.models.RegisterFormModel
import social.FacebookButtonV
import social.GoogleButtonV

/**
 * The login route: the email check first, then the form of the step the check (or the server)
 * asks for. Each step's form model is keyed by the attempt count, so a finished login that keeps
 * this screen open starts again from empty forms.
 */
@Composable
fun LoginScreen() {
    // Collected with collectAsStateWithLifecycle, so these values stop updating while the screen's
    // lifecycle is below started.
    val viewModel = lifecycleAwareViewModel<LoginViewModel>()
    val step by viewModel.state.collectAsStateWithLifecycle()
    val hasMultipleStates by viewModel.hasMultipleStates.collectAsStateWithLifecycle()
    val attempt by viewModel.attemptCountFlow.collectAsStateWithLifecycle()

    // All five form models are made up front, whatever the step, so the email check can copy its
    // fields into any of them before the step changes.
    val emailCheckModel = lifecycleAwareViewModel<EmailCheckFormVM>(key = "emailCheck$attempt")
    val emailLoginModel = lifecycleAwareViewModel<EmailLoginFormVM>(key = "emailLogin$attempt")
    val emailOtpLoginModel = lifecycleAwareViewModel<EmailOtpLoginFormVM>(key = "emailOtpLogin$attempt")
    val otpLoginModel = lifecycleAwareViewModel<OtpLoginFormVM>(key = "otpLogin$attempt")
    val registerModel = lifecycleAwareViewModel<RegisterFormModel>(key = "register$attempt")
    // Read here, during composition, because the button callbacks below run outside it and can't
    // call stringResource.
    val loadingText = stringResource(R.string.login_loading)

    // Keyed on Unit, so onStarted runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.onStarted()
    }

    // System back and the toolbar arrow both call onBackButtonClicked.
    BackHandler(onBack = viewModel::onBackButtonClicked)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.login_title)) },
                navigationIcon = if (hasMultipleStates || viewModel.isModal) {
                    {
                        IconButton(onClick = viewModel::onBackButtonClicked) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                        }
                    }
                } else {
                    // With null, the top bar draws no navigation icon at all.
                    null
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(Dimens.space16),
            verticalArrangement = Arrangement.spacedBy(Dimens.space16),
        ) {
            // One form is shown per step; only the email check step also carries the social
            // logins, the register link and the terms button.
            when (step) {
                LoginStep.EMAIL_CHECK -> {
                    EmailCheckForm(emailCheckModel) { result: FormResult<LoginStep> ->
                        val next = result.step
                        // The check must both succeed and name a next step; a failed check, or a
                        // success without a step, keeps the user on the email field.
                        if (result.isSuccess && next != null) {
                            // The next form starts with the email that was checked.
                            listOf(emailLoginModel, emailOtpLoginModel, otpLoginModel, registerModel)
                                .forEach { it.applyFieldValues(emailCheckModel.getFields()) }
                            viewModel.setState(next)
                        }
                    }
                    SocialEmailDivider()
                    // A tap shows the loading text at once, and the token then goes to the view
                    // model. A failure only hides the alert, so the user stays on the email step.
                    GoogleButtonV(
                        onClick = { viewModel.showLoading(loadingText) },
                        onIdToken = viewModel::onGoogleTokenReceived,
                        onFailure = viewModel::hideInfoAlert,
                    )
                    FacebookButtonV(
                        onClick = { viewModel.showLoading(loadingText) },
                        onSuccess = viewModel::onFacebookTokenReceived,
                        onFailure = viewModel::hideInfoAlert,
                    )
                    // Register skips the check: only the register form gets the typed email, then
                    // the step jumps straight to REGISTER.
                    RegisterButtonGroup {
                        registerModel.applyFieldValues(emailCheckModel.getFields())
                        viewModel.setState(LoginStep.REGISTER)
                    }
                    TermsButton(onClick = viewModel::onNavigationRequested)
                }

                LoginStep.LOGIN -> EmailLoginForm(emailLoginModel) { result ->
                    // An account with two-factor login answers the password with a request for
                    // the code sent by email: the same email and password go on with the code.
                    if (result.error?.hasErrorCode("otp_required") == true) {
                        emailOtpLoginModel.applyFieldValues(emailLoginModel.getFields())
                        viewModel.setState(LoginStep.LOGIN_OTP)
                    } else {
                        // Any other result, success or a different error, is left to the view
                        // model.
                        viewModel.onFormResult(result)
                    }
                }

                // This step and the two below hand every result straight to onFormResult, with no
                // branching here.
                LoginStep.LOGIN_OTP -> EmailOtpLoginForm(emailOtpLoginModel, viewModel::onFormResult)

                LoginStep.OTP -> OtpLoginForm(otpLoginModel, viewModel::onFormResult)

                LoginStep.REGISTER -> RegisterForm(registerModel, viewModel::onFormResult)
            }
        }
    }
}
