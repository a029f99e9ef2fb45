/*
 * Checks Google Play for a newer build of the app and runs the in-app update screens over a
 * container supplied by the host screen. attach stores the activity and a contract;
 * checkForUpdates creates the AppUpdateManager, queries update info and, when an update is
 * available, compares the own profile's forced and stable version numbers with a built-in version
 * code to call onForceUpdateRequired or onStableUpdateAvailable. The host then calls
 * showForceUpdate or showFlexibleUpdate, whose overlay button starts the Play update flow. The
 * manager listens to install states, logs the first download outcome and, once a flexible download
 * finishes, shows a restart banner and completes the update.
 */
package com.jalnorio.haikujam.utils

import android.content.IntentSender
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.RuntimeExecutionException
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import java.lang.ref.WeakReference

class UpdateManager : InstallStateUpdatedListener{

  /**
   * Weak references let the activity and contract be collected while this manager lives on; each
   * use calls get() and returns quietly if the referent is gone.
   */
  private var activityRef: WeakReference<BaseActivity>? = null
  private var contractRef: WeakReference<UpdateManagerContract>? = null
  /**
   * Set only by showForceUpdate or showFlexibleUpdate, so reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var mainView: WeakReference<ViewGroup>
  private var dialogView: View? = null
  private var restartView: View? = null
  /**
   * Created in checkForUpdates, which must run before any start or restart path uses it.
   */
  private lateinit var appUpdateManager: AppUpdateManager
  /**
   * Assigned only when the checkForUpdates query succeeds.
   */
  private lateinit var taskResult: AppUpdateInfo

  private var forceUpdate = false
  /**
   * Ensures only the first DOWNLOADING, FAILED or CANCELED state is logged; nothing resets it, so
   * later attempts on the same instance are not logged.
   */
  private var installNotified = false

  @JvmField
  var requestCode = 32

  private fun showForceUpdateDialog(){
    val activity = activityRef?.get() ?: return
    dialogView = LayoutInflater.from(activity).inflate(R.layout.force_app_update_layout,null, false)
    val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT)
    mainView.get()?.addView(dialogView,params)
    // The forced overlay wires no close control, so the only action it offers is the immediate
    // update.
    dialogView!!.findViewById<TextView>(R.id.updateTv).setOnClickListener { startImmediateUpdate() }
    //implementing empty onclick listener to prohibit user to access content under the dialog
    dialogView!!.findViewById<ConstraintLayout>(R.id.app_update_cl).setOnClickListener {  }
  }

  private fun showFlexibleUpdateDialog(){
    val activity = activityRef?.get() ?: return
    dialogView = LayoutInflater.from(activity).inflate(R.layout.app_update_dialog_layout, null, false)
    val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT)
    mainView.get()?.addView(dialogView, params)

    // The update button removes the overlay before the flexible flow starts, so the app stays
    // usable while the download runs in the background.
    with(dialogView!!){
      findViewById<TextView>(R.id.updateTv).setOnClickListener {
        mainView.get()?.removeView(dialogView)
        dialogView = null
        startFlexibleUpdate()
      }

      findViewById<ImageView>(R.id.closeIv).setOnClickListener {
        AnalyticsUtils.logAppUpdate(forceUpdate, false, true)
        mainView.get()?.removeView(dialogView)
        dialogView = null
      }

      //tapping the dialog background dismisses it like the close button
      findViewById<ConstraintLayout>(R.id.app_update_cl).setOnClickListener {
        AnalyticsUtils.logAppUpdate(forceUpdate, false, true)
        mainView.get()?.removeView(dialogView)
        dialogView = null
      }
    }
  }

  private fun startFlexibleUpdate() {
    // Unregistering first keeps a single registration when the button is pressed again, so each
    // install state reaches onStateUpdate once.
    appUpdateManager.unregisterListener(this@UpdateManager)
    appUpdateManager.registerListener(this@UpdateManager)
    // Update info is fetched again at click time instead of reusing taskResult.
    val appUpdateInfoTask = appUpdateManager.appUpdateInfo
    appUpdateInfoTask.addOnCompleteListener(OnCompleteListener { task ->
      try {
        val activity = activityRef?.get() ?: return@OnCompleteListener
        // task.result throws RuntimeExecutionException if the query failed, and starting the flow
        // can throw SendIntentException; both are caught below.
        appUpdateManager.startUpdateFlowForResult(task!!.result, AppUpdateType.FLEXIBLE, activity, requestCode)
      } catch (e: IntentSender.SendIntentException) {
        e.printStackTrace()
      } catch (e: RuntimeExecutionException) {
        e.printStackTrace()
      }
    })
  }

  private fun showRestartPrompt(){
    val activity = activityRef?.get()
    if(activity != null){
      if(restartView != null) return// to prevent multiple restart dialogs
      restartView = LayoutInflater.from(activity).inflate(R.layout.restart_app_layout, null, false)
      val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
      val margin = Util.dpToPx(activity, 20)
      params.setMargins(margin, margin, margin, margin)
      mainView.get()?.addView(restartView, params)

      // After 4000 ms completeUpdate asks Play to install the downloaded update, then the banner
      // is removed and cleared so a later DOWNLOADED state can show it again.
      Handler().postDelayed({
        appUpdateManager.completeUpdate()
        mainView.get()?.removeView(restartView)
        restartView = null
      },4000)
    }
  }

  fun getIsForceUpdateRequired(): Boolean = forceUpdate

  fun hasActiveViews(): Boolean = dialogView != null || restartView != null

  fun checkForUpdates(){
    val activity = activityRef?.get() ?: return
    appUpdateManager = AppUpdateManagerFactory.create(activity)
    val appUpdateInfoTask = appUpdateManager.appUpdateInfo

    appUpdateInfoTask.addOnCompleteListener { task ->
      try {
        // On failure the listener returns without any contract callback and forceUpdate keeps its
        // previous value.
        taskResult = task!!.result
      }catch (e:RuntimeExecutionException){
        return@addOnCompleteListener
      }

      if(taskResult.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE){
        val profile = AppStorage.getOwnProfile()
        if(profile != null){
            // 20020616 is the installed app's version code
            if(profile.forcedPlaystoreAppVersion > 20020616 && taskResult.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
              contractRef?.get()?.onForceUpdateRequired()
              forceUpdate = true
            }else if(profile.stablePlaystoreAppVersion > 20020616 && taskResult.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)){
              contractRef?.get()?.onStableUpdateAvailable()
              forceUpdate = false
            }
          }
      }
    }
  }

  /**
   * Removes whichever overlays are present and logs the same dismissal event as the close button.
   */
  fun dismissUpdateViews() {
    AnalyticsUtils.logAppUpdate(forceUpdate, false, true)
    mainView.get()?.removeView(dialogView)
    mainView.get()?.removeView(restartView)
    dialogView = null
  }

  override fun onStateUpdate(installState: InstallState) {
    when(installState.installStatus()){
      InstallStatus.DOWNLOADED -> {
        // Reached after a flexible download; showRestartPrompt ignores repeats while its banner is
        // shown.
        showRestartPrompt()
      }
      InstallStatus.DOWNLOADING -> {
        if(!installNotified){
          installNotified = true
          AnalyticsUtils.logAppUpdate(forceUpdate, true, false)
        }
      }

      InstallStatus.FAILED,
      InstallStatus.CANCELED -> {
        if(!installNotified){
          installNotified = true
          AnalyticsUtils.logAppUpdate(forceUpdate, false, false)
        }
      }
    }
  }

  fun startImmediateUpdate(){
    appUpdateManager.unregisterListener(this@UpdateManager)
    appUpdateManager.registerListener(this@UpdateManager)
    val appUpdateInfoTask = appUpdateManager.appUpdateInfo
    appUpdateInfoTask.addOnCompleteListener(OnCompleteListener { task ->
      try {
        val activity = activityRef?.get() ?: return@OnCompleteListener
        appUpdateManager.startUpdateFlowForResult(task!!.result, AppUpdateType.IMMEDIATE, activity, requestCode)

      } catch (e: IntentSender.SendIntentException) {
        e.printStackTrace()
      } catch (e: RuntimeExecutionException) {
        e.printStackTrace()
      }
    })
  }

  /**
   * Only weak references are kept, so passing nulls simply drops the current screen.
   */
  fun attach(activity:BaseActivity?, contract: UpdateManagerContract?){
    // attach(null, null) releases the screen.
    this.activityRef = if (activity != null) WeakReference(activity) else null
    contractRef = if (contract != null) WeakReference(contract) else null
  }

  fun showForceUpdate(mainView: ViewGroup){
    // The container must be stored before the dialog method runs, because it adds its overlay
    // through mainView.
    this.mainView = WeakReference(mainView)
    showForceUpdateDialog()
  }

  fun showFlexibleUpdate(mainView: ViewGroup){
    this.mainView = WeakReference(mainView)
    showFlexibleUpdateDialog()
  }

  interface UpdateManagerContract{
    fun onStableUpdateAvailable()
    fun onForceUpdateRequired()
  }
}
