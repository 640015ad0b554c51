package app.navbar

import androidx.compose.runtime.Composable

object NavBarSingletons {
    /**
     * Holds no content, so using it draws an empty slot.
     */
    val lambda1: @Composable () -> Unit = {

    }

    val lambda2: @Composable () -> Unit = {
        NavBackButton()
    }

    val lambda3: @Composable () -> Unit = {
        NavBarIcon(icon = t0.h_2.a(p0.c_2.b_2.a))
        NavBarIcon(icon = s0.u0_2.a(p0.c_2.a_2.a))
    }

    /**
     * lambda4 and lambda5 draw the same "Cancel" text.
     */
    val lambda4: @Composable () -> Unit = {
        NavBarText("Cancel")
    }

    val lambda5: @Composable () -> Unit = {
        NavBarText("Cancel")
    }

    val lambda6: @Composable () -> Unit = {
        NavBarText("Submit")
    }
}
