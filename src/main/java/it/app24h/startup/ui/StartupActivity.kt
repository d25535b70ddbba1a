/*
 * Runs the startup screen: it locks orientation, may request missing permissions, then asks
 * StartupViewModel to start and reacts to each state it publishes. Loading shows the progress
 * layout. Success hides it, hands the returned action to the ActionManager singleton and applies
 * the requested orientation. Error hides it and shows a dialog whose button ends the process. The
 * activity listens to ActionManager only between onStart and onStop; it finishes itself when a
 * pager or dashboard is opened and shows the generic error when an action fails.
 */
package it.app24h.startup.ui

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import com.evvevia.industries24h.R
import com.evvevia.industries24h.actions.ActionManager
import com.evvevia.industries24h.utils24h.App24hUtils
import dagger.hilt.android.AndroidEntryPoint
import it.app24h.startup.domain.StartupError
import it.app24h.startup.ui.state.StartupState
import it.zenvetra.datamodel24h.DoAction
import it.zenvetra.datamodel24h.Structure
import it.zenvetra.smartisutilities.DisplayUtils
import it.zenvetra.smartisutilities.EvveviaUtils
import kotlin.system.exitProcess

@AndroidEntryPoint
class StartupActivity : Hilt_StartupActivity() {

    private val startupViewModel: StartupViewModel by viewModels()

    companion object {
        private const val REQUEST_PERMISSIONS_CODE: Int = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before super.onCreate and setContentView install
        // the content, otherwise the request fails.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.startup_activity)
        // Orientation stays locked until a Success state names one; handleOrientation then sets
        // it, or unlocks it for ALL.
        DisplayUtils.lockOrientation(this)

        // Subscribing first puts the observer in place before checkPermissions can call start and
        // produce states.
        subscribeObservers()
        checkPermissions()
    }

    private fun checkPermissions() {
        // Only this app build asks for the missing permissions before starting
        if (resources.getString(R.string.app_name) == "Acme Field") {
            val missingPermissions = App24hUtils.getMissingPermissions(this)
            // An empty list skips the request and starts at once; otherwise startup waits for
            // onRequestPermissionsResult.
            if (missingPermissions.size != 0) {
                requestUserPermissions(ArrayList(missingPermissions))
            }
            else {
                startAppInit()
            }
        }
        else {
            startAppInit()
        }
    }

    private fun subscribeObservers() {
        // Bound to this activity's lifecycle, so states are delivered only while it is at least
        // started, and the latest one is delivered again after recreation.
        startupViewModel.startupState.observe(this, Observer { startupState ->
            when(startupState) {
                is StartupState.Success -> {
                    displayProgress(false)
                    val actionManager = ActionManager.getInstance(this)
                    // The action's outcome comes back through actionListener, which is registered
                    // only while the activity is started.
                    actionManager.executeAction(startupState.doAction)
                    handleOrientation(startupState.orientation)
                }
                is StartupState.Error -> {
                    displayProgress(false)
                    showError(startupState.error)
                }
                is StartupState.Loading -> displayProgress(true)
            }
        })
    }

    private fun handleOrientation(orientation: Structure.Orientation) {
        when (orientation) {
            Structure.Orientation.LANDSCAPE -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Structure.Orientation.PORTRAIT -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Structure.Orientation.ALL -> DisplayUtils.unLockOrientation(this)
        }
    }

    private fun showError(error: StartupError) {
        // Every error dialog closes with this listener: it finishes the activity and then ends the
        // whole process with status 0, so no error can be retried from here.
        val listener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            finish()
            exitProcess(0)
        }

        when(error) {
            StartupError.GENERIC -> {
                val title = resources.getString(R.string.error)
                val template = resources.getString(R.string.error_on_start)
                // The generic message template gets the support contact filled into its
                // placeholder.
                val message = String.format(template, "support@vendor.example")
                EvveviaUtils.showMessageDialog(this, title, message, listener)
            }
            StartupError.OFFLINE -> {
                val title = resources.getString(R.string.error)
                val message = resources.getString(R.string.dialog_error_no_connection)
                EvveviaUtils.showMessageDialog(this, title, message, listener)
            }
            // The device-type errors pass true when the app is tablet-only and false when it is
            // smartphone-only.
            StartupError.ONLY_FOR_SMARTPHONE -> showUnsupportedDeviceAndExit(false)
            StartupError.ONLY_FOR_TABLET -> showUnsupportedDeviceAndExit(true)
        }
    }

    private fun displayProgress(visible: Boolean) {
        // The view is looked up on every call; if the layout lacks startUpProgress, the visibility
        // assignment fails with a null pointer.
        val progressLayout = findViewById<RelativeLayout>(R.id.startUpProgress)
        progressLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun startAppInit() {
        startupViewModel.start()
    }

    private fun requestUserPermissions(permissions: ArrayList<String>) {
        ActivityCompat.requestPermissions(this, permissions.toTypedArray(), REQUEST_PERMISSIONS_CODE)
    }
    /**
     * Only pager and dashboard actions end this activity, and other successful actions leave it
     * open. Any failed action shows the generic dialog, which exits the process.
     */
    private val actionListener = object : ActionManager.ActionListener {
        override fun onSuccess(actionType: DoAction.ActionType) {
            if (actionType == DoAction.ActionType.OPENPAGER || actionType == DoAction.ActionType.OPENDASHBOARD) {
                this@StartupActivity.finish()
            }
        }

        override fun onError(actionType: DoAction.ActionType) {
            showError(StartupError.GENERIC)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // The grant results are not read; missing permissions are queried again, so a null or
            // empty list means everything needed is granted.
            val missingPermissions = App24hUtils.getMissingPermissions(this)
            if (missingPermissions == null || missingPermissions.size==0) {
                startAppInit()
            } else {
                // Permissions that are still missing only produce a warning; its positive button
                // starts initialization anyway.
                AlertDialog.Builder(this)
                    .setTitle(resources.getString(R.string.warning))
                    .setMessage(resources.getString(R.string.missing_permissions))
                    .setPositiveButton(android.R.string.yes,
                        DialogInterface.OnClickListener { dialog, which ->
                            startAppInit()
                        })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show()
            }
        }
        // Called for every request code, so unrelated results still reach the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop so that the singleton doesn't call back into a stopped activity.
        ActionManager.getInstance(this).registerActionListener(actionListener)
    }

    override fun onStop() {
        ActionManager.getInstance(this).unregisterActionListener(actionListener)
        super.onStop()
    }
}
