package co.uk.zaltevel.android

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.uk.zaltevel.android.managers.UserPreferences

/**
 * The launcher: a registered user goes to the main screen, a new one to registration.
 */
class SplashScreenActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val next = if (UserPreferences(this).getPhone() != null) MainActivity::class.java else RegisterActivity::class.java
        startActivity(Intent(this, next).setData(intent.data))
        finish()
    }
}
