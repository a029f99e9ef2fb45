/*
 * Shows the signed-in user's reported content: a warning meter, reported comments and haikus, and
 * one summary row each for reported chat messages and user-level reports. From each entry the user
 * can delete a comment or ask for help. Each onResume clears the lists and asks the presenter to
 * load the reports, and the view-contract callbacks switch between the loading, empty and content
 * layouts; showReportError draws the presenter's items. A help request stores userReportId before
 * calling presenter.needHelp, and showHelpData opens the help screen. For a haiku it first uploads
 * a screenshot, so pendingShareView, ticketId and group carry state until showMessage(String)
 * opens the screen.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jakewharton.rxbinding2.view.RxView
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.modelresponse.Comment
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.NeedHelpResponse
import com.jalnorio.haikujam.refactor.modelresponse.ReportItem
import com.jalnorio.haikujam.refactor.profile.contracts.ReportActivityViewContract
import com.jalnorio.haikujam.refactor.profile.presenters.ReportedActivitiesPresenter
import com.jalnorio.haikujam.refactor.profile.service.ReportedActivitiesServiceModel
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.Util
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_reported_activities.*
import kotlinx.android.synthetic.main.report_comment_layout.view.*
import kotlinx.android.synthetic.main.report_haiku_layout.view.*
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class ReportedActivitiesActivity : BaseActivity(), ReportActivityViewContract {
  /**
   * Click bindings for the list rows and buttons. onResume clears this before every reload so
   * bindings don't pile up, and onDestroy disposes it for good.
   */
  private val destroyDisposables: CompositeDisposable = CompositeDisposable()
  /**
   * Set only by startShare for the haiku path. While it is non-null, showHelpData uploads a
   * screenshot of this view instead of opening help directly.
   */
  private var pendingShareView: View? = null
  /**
   * Group and ticket from the last help response, kept so showMessage(String) can open the help
   * screen once the screenshot upload finishes.
   */
  private var group: Group? = null
  private var ticketId: String? = null
  /**
   * Id of the report whose help button was tapped last, passed to the help screen as
   * "userReportId".
   */
  private var userReportId: String? = null
  /**
   * Holds the 4-second prompt-hiding timers. onStop disposes them and replaces the composite,
   * while click bindings stay in destroyDisposables until the next reload or onDestroy.
   */
  private var stopDisposables = CompositeDisposable()
  /**
   * Taken from the "reportCount" intent extra, default 0. It drives the warning text and meter.
   */
  private var reportCount = 0
  /**
   * Id of the comment whose delete was tapped. showProgress uses it to find which row to remove.
   */
  private var selectedCommentId = ""

  private lateinit var presenter: ReportedActivitiesPresenter

  /**
   * Builds one row for a reported comment. The avatar and name come from the user's own profile,
   * not from the comment.
   */
  private fun createCommentView(comment: Comment, reportId: String): View {
    val commentView = LayoutInflater.from(this).inflate(R.layout.report_comment_layout,
        reportedCommentsLl, false)
    commentView.userThumbnailIv.loadUrl(this, AppStorage.getOwnProfile().thumbnailImage)
    with(commentView) {
      userNameTv.text = AppStorage.getOwnProfile().userName
      commentTv.text = comment.comment
      timeTv.text = Util.getAgoTimeString(this@ReportedActivitiesActivity,
          comment.timeStamp, false, false)
      destroyDisposables.add(RxView.clicks(infoReportedCommentIv)
          .subscribe {
            with(infoReportedCommentPromptTv) {
              text = getString(R.string.comment_report_activity_more_info_reason_1)
              visibility = View.VISIBLE
              ViewCompat.setBackgroundTintList(this,
                  ContextCompat.getColorStateList(this@ReportedActivitiesActivity, R.color.prompt_bg))
            }
            // Logs the prompt text as it was just set. Calling getString above first means the
            // logged text is the new reason, not the old one.
            AnalyticsUtils.logReportInfoViewed("Comment", infoReportedCommentPromptTv.text.toString(), comment.id)
            // Hides the prompt after 4 seconds on the main thread. Tapping the prompt hides it
            // sooner, and onStop cancels pending timers.
            stopDisposables.add(Completable.timer(4000, TimeUnit.MILLISECONDS,
                AndroidSchedulers.mainThread())
                .subscribe {
                  infoReportedCommentPromptTv.visibility = View.GONE
                })
          })
      destroyDisposables.add(RxView.clicks(deleteCommentTv).subscribe {
        AnalyticsUtils.logDeleteComment(comment.id)
        // Must be set before deleteComment so that showProgress can find this row's position
        // afterwards.
        selectedCommentId = comment.id
        presenter.deleteComment(comment.id)
      })
      destroyDisposables.add(RxView.clicks(infoReportedCommentPromptTv).subscribe {
        infoReportedCommentPromptTv.visibility = View.GONE
      })
      destroyDisposables.add(RxView.clicks(needHelpCommentTv).subscribe {
        // Comments skip startShare: no screenshot is taken, so pendingShareView stays as it was.
        userReportId = reportId
        presenter.needHelp()
        AnalyticsUtils.logReportNeedHelp("Comment", comment.id)
      })
    }
    return commentView
  }

  /**
   * Builds one row for a reported haiku. Each line is followed by a newline, so two lines "a", "b"
   * give "a\nb\n". An author thumbnail is shown for each of the first three lines.
   */
  private fun createHaikuView(haiku: Haiku, reportId: String): View {
    val haikuView = LayoutInflater.from(this).inflate(R.layout.report_haiku_layout,
        reportedHaikusLl, false)
    with(haikuView) {
      val haikuText = StringBuilder()
      haikuTitleTv.text = haiku.title
      for (i in haiku.lines.indices) {
        haikuText.append(haiku.lines[i].line).append("\n")
      }
      haikuLinesTv.text = haikuText.toString()
      // All three avatars are hidden first, so only as many appear as there are lines. With 2
      // lines, line1Author and line2Author show and line3Author stays gone.
      line1Author.visibility = View.GONE
      line2Author.visibility = View.GONE
      line3Author.visibility = View.GONE
      if (haiku.lines.isNotEmpty()) {
        line1Author.visibility = View.VISIBLE
        line1Author.loadUrl(this@ReportedActivitiesActivity,
            haiku.lines[0].userThumbnail)
      }
      if (haiku.lines.size > 1) {
        line2Author.visibility = View.VISIBLE
        line2Author.loadUrl(this@ReportedActivitiesActivity,
            haiku.lines[1].userThumbnail)
      }
      if (haiku.lines.size > 2) {
        line3Author.visibility = View.VISIBLE
        line3Author.loadUrl(this@ReportedActivitiesActivity,
            haiku.lines[2].userThumbnail)
      }
      destroyDisposables.add(RxView.clicks(infoReportedJamIv)
          .subscribe {
            with(infoReportedJamPromptTv) {
              text = getString(R.string.haiku_report_activity_more_info_reason_1)
              visibility = View.VISIBLE
              ViewCompat.setBackgroundTintList(this,
                  ContextCompat.getColorStateList(this@ReportedActivitiesActivity, R.color.prompt_bg))
            }
            AnalyticsUtils.logReportInfoViewed("haiku", infoReportedJamPromptTv.text.toString(), haiku.id)
            stopDisposables.add(Completable.timer(4000, TimeUnit.MILLISECONDS,
                AndroidSchedulers.mainThread())
                .subscribe {
                  infoReportedJamPromptTv.visibility = View.GONE
                })
          })
      destroyDisposables.add(RxView.clicks(infoReportedJamPromptTv).subscribe {
        infoReportedJamPromptTv.visibility = View.GONE
      })
      destroyDisposables.add(RxView.clicks(needHelpJamTv).subscribe {
        userReportId = reportId
        // Haikus go through startShare, which keeps this row so its lines can be captured as a
        // screenshot once help data arrives.
        startShare(haikuView)
        AnalyticsUtils.logReportNeedHelp("Haiku", haiku.id)
      })
    }
    return haikuView
  }

  /**
   * Captures only the haiku_lines_cv card of the row as a bitmap, saves it to a file, and hands
   * the path and the stored group id to the presenter.
   */
  private fun uploadScreenshot(view: View) {
    val bitmap = Util.getBitmapFromView(view.findViewById<View>(R.id.haiku_lines_cv))
    val filePath = Util.saveBitmap(this@ReportedActivitiesActivity, bitmap)
    presenter.sendImage(filePath, group?.id, 6)
  }

  /**
   * On API 23 and above, a denied storage permission is requested first.
   * onRequestPermissionsResult then calls back here with the stored view, and the grant lets
   * needHelp run.
   */
  private fun startShare(view: View) {
    pendingShareView = view
    if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      requestStoragePermission()
    } else {
      presenter.needHelp()
    }
  }

  /**
   * Posts a flag on the default EventBus. Whichever subscribers listen for
   * "updateReportedActivityVisit" can update on it.
   */
  private fun markReportsVisited() {
    val flag = JsonObject()
    flag.addProperty("updateReportedActivityVisit", true)
    EventBus.getDefault().post(flag)
  }

  /**
   * With reportCount 4, the singular string gets 5-4=1. Any other count uses the plural string, so
   * 2 gives 3 remaining. The meter fills 20 per report, so 3 reports give 60.
   */
  private fun showReportItems(reportItems: ArrayList<ReportItem>) {
    if (reportCount == 4) {
      warningCountTv.text = String.format(
          resources.getString(R.string.warning_count_single),
          5 - reportCount)
    } else {
      warningCountTv.text = String.format(
          resources.getString(R.string.warning_count),
          5 - reportCount)
    }
    warningMeterPb.progress = reportCount * 20
    reportItems.forEach { item ->
      when {
        item.commentObj != null -> reportedCommentsLl.addView(createCommentView(item.commentObj!!, item.id!!))
        item.haikuObj != null -> reportedHaikusLl.addView(createHaikuView(item.haikuObj!!, item.id!!))
        !TextUtils.isEmpty(item.chatId) && chatReportGroup.visibility != View.VISIBLE -> {
          chatReportGroup.visibility = View.VISIBLE
          // The count is over all items with a chatId, not just this one, so three reported chat
          // messages give 3 in the summary.
          reportedChatTv.text = String.format(resources.getString(R.string.chat_reported), reportItems.count { reportItem -> !TextUtils.isEmpty(reportItem.chatId) }, resources.getString(R.string.messages))

          destroyDisposables.add(RxView.clicks(infoReportedChatIv).subscribe {
            infoReportedChatPromptTv.visibility = View.VISIBLE
            ViewCompat.setBackgroundTintList(infoReportedChatPromptTv,
                ContextCompat.getColorStateList(this@ReportedActivitiesActivity, R.color.prompt_bg))
            // Builds the logged id list from circleId values, each followed by " , ", for example
            // "a , b , ".
            var chatIds = ""
            reportItems.filter { reportItem -> !TextUtils.isEmpty(reportItem.chatId) }.forEach { reportItem ->
              chatIds += reportItem.circleId + " , "
            }
            AnalyticsUtils.logReportInfoViewed("Chat", infoReportedChatPromptTv.text.toString(), chatIds)
            stopDisposables.add(Completable.timer(4000, TimeUnit.MILLISECONDS,
                AndroidSchedulers.mainThread())
                .subscribe {
                  infoReportedChatPromptTv.visibility = View.GONE
                })
          })
          // Holds the id of the first chat report, since the button stands for all of them.
          val chatReportId = item.id
          destroyDisposables.add(RxView.clicks(needHelpChatTv).subscribe {
            var chatIds = ""
            reportItems.filter { reportItem -> !TextUtils.isEmpty(reportItem.chatId) }.forEach { reportItem ->
              chatIds += reportItem.circleId + " , "
            }
            userReportId = chatReportId
            presenter.needHelp()
            AnalyticsUtils.logReportNeedHelp("Chat", chatIds)
          })
        }
        // A report without chat, haiku or comment is a report on the user
        TextUtils.isEmpty(item.chatId) && TextUtils.isEmpty(item.haikuId) && TextUtils.isEmpty(item.commentId) && userReportGroup.visibility != View.VISIBLE -> {
          userReportGroup.visibility = View.VISIBLE
          // Counts every item with no chat, haiku or comment id. More than one picks the plural
          // word, so 1 gives the singular and 3 the plural.
          reportedUserTv.text = String.format(resources.getString(R.string.user_reported), reportItems.count { reportItem -> TextUtils.isEmpty(reportItem.chatId) && TextUtils.isEmpty(reportItem.haikuId) && TextUtils.isEmpty(reportItem.commentId) }, if (reportItems.count { reportItem -> TextUtils.isEmpty(reportItem.chatId) && TextUtils.isEmpty(reportItem.haikuId) && TextUtils.isEmpty(reportItem.commentId) } > 1) resources.getString(R.string.users) else resources.getString(R.string.user_all_small))
          destroyDisposables.add(RxView.clicks(infoReportedUserIv).subscribe {
            infoReportedUserPromptTv.visibility = View.VISIBLE
            ViewCompat.setBackgroundTintList(infoReportedUserPromptTv,
                ContextCompat.getColorStateList(this@ReportedActivitiesActivity, R.color.prompt_bg))
            AnalyticsUtils.logReportInfoViewed("User Report", infoReportedUserPromptTv.text.toString(), "")
            stopDisposables.add(Completable.timer(4000, TimeUnit.MILLISECONDS,
                AndroidSchedulers.mainThread())
                .subscribe {
                  infoReportedUserPromptTv.visibility = View.GONE
                })
          })
          destroyDisposables.add(RxView.clicks(needHelpUserTv).subscribe {
            // Each matching report writes the same captured item.id, so userReportId ends up as
            // the id of the item that built this row.
            reportItems.filter { reportItem -> TextUtils.isEmpty(reportItem.chatId) && TextUtils.isEmpty(reportItem.haikuId) && TextUtils.isEmpty(reportItem.commentId) }.forEach {
              userReportId = item.id
            }
            presenter.needHelp()
            AnalyticsUtils.logReportNeedHelp("User Report", "")
          })
        }
      }
    }
    // The prompt-dismiss and back bindings are added once per load. They sit outside the loop
    // because these views are not rebuilt per item.
    destroyDisposables.add(RxView.clicks(infoReportedUserPromptTv).subscribe {
      infoReportedUserPromptTv.visibility = View.GONE
    })
    destroyDisposables.add(RxView.clicks(infoReportedChatPromptTv).subscribe {
      infoReportedChatPromptTv.visibility = View.GONE
    })
    destroyDisposables.add(RxView.clicks(backIv).subscribe {
      onBackPressed()
    })
  }

  /**
   * Request code 1121 must match the check in onRequestPermissionsResult.
   */
  private fun requestStoragePermission() {
    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1121)
  }

  /**
   * Runs after a comment deletion. The index comes from the presenter's comment-bearing items in
   * list order, which matches the order the comment rows were added. It then shows the deleted
   * message.
   */
  override fun showProgress() {
    if (selectedCommentId.length > 0) {
      val commentLl = reportedCommentsLl
      if (commentLl != null) {
        commentLl.removeViewAt(presenter.getReportItems().filter { reportItem ->
          reportItem.commentObj != null
        }.indexOfFirst { reportItem -> reportItem.commentObj!!.id == selectedCommentId })
      }
    }
    showMessage(R.string.comment_deleted)
  }

  /**
   * Posts a "refreshDjList" flag and hides the progress dialog. If a haiku row is waiting, the
   * ticket and group are stored and the screenshot upload starts. Otherwise the help screen opens
   * at once with the ticket and report ids.
   */
  override fun showHelpData(needHelpResponseData: NeedHelpResponse.Data) {
    hideProgressDialog()
    val flag = JsonObject()
    flag.addProperty("refreshDjList", true)
    EventBus.getDefault().post(flag)
    if (pendingShareView != null) {
      ticketId = needHelpResponseData.ticketId
      group = needHelpResponseData.group
      uploadScreenshot(pendingShareView!!)
    } else {
      val data = JsonObject()
      data.addProperty("ticketId", needHelpResponseData.ticketId)
      data.addProperty("userReportId", userReportId)
      pendingShareView = null
      openDirectJamHomeWithHelp(false,
          false,
          needHelpResponseData.group?.id,
          needHelpResponseData.group,
          data)
    }
  }

  override fun showLoading() {
    loadingLayoutCl.visibility = View.VISIBLE
    errorLayoutCl.visibility = View.GONE
    loadedContentLayoutCl.visibility = View.GONE
  }

  override fun showEmptyState() {
    errorLayoutCl.visibility = View.VISIBLE
    loadingLayoutCl.visibility = View.GONE
    loadedContentLayoutCl.visibility = View.GONE
  }

  /**
   * Despite its name, this shows the content layout and draws the report list from the presenter.
   */
  override fun showReportError() {
    loadedContentLayoutCl.visibility = View.VISIBLE
    loadingLayoutCl.visibility = View.GONE
    errorLayoutCl.visibility = View.GONE
    showReportItems(presenter.getReportItems())
  }

  /**
   * Clears pendingShareView so the next help request, unless it is for a haiku, opens help
   * directly. It then opens the help screen with the uploaded url and the ticket, group and report
   * ids stored earlier.
   */
  override fun showMessage(url: String) {
    hideProgressDialog()

    val data = JsonObject()
    data.addProperty("url", url)
    data.addProperty("ticketId", ticketId)
    data.addProperty("userReportId", userReportId)
    pendingShareView = null
    openDirectJamHomeWithHelp(false,
        false,
        group?.id,
        group,
        data)
  }

  override fun onReportSent() {
    showMessage(R.string.something_went_wrong)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_reported_activities)
    loadBackgroundImage(AppStorage.getAppBackground())
    // After more than 2 reports, records in a preference that the user has seen this screen.
    if (AppStorage.getOwnProfile().reportCount > 2) AppStorage.setBooleanPref("is_user_saw_report_screen", true)
    // The presenter needs this view, and the service model needs the presenter, so they are built
    // in this order before onResume starts a load.
    presenter = ReportedActivitiesPresenter(this)
    presenter.setServiceModel(ReportedActivitiesServiceModel(presenter))
    if (intent.extras != null) {
      reportCount = intent.extras!!.getInt("reportCount", 0)
    }
    markReportsVisited()
    guidelinesTv.setOnClickListener {
      openWebView(false, false, "http://app.example/community-guidelines.php")
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    destroyDisposables.dispose()
  }

  override fun onRequestPermissionsResult(requestCode: Int,
                                          permissions: Array<String>,
                                          grantResults: IntArray) {
    if (requestCode == 1121) {
      if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // Retries with the view stored by startShare, if this instance still holds it.
        pendingShareView?.let { startShare(it) }
      } else {
        // On denial the pending haiku is dropped, so a later help response won't try to upload a
        // screenshot.
        pendingShareView = null
        showErrorMessage(getString(R.string.permission_error_share))
      }
    }
  }

  override fun onResume() {
    super.onResume()
    // Clears the rows, their bindings and the two summary groups before each reload. Without this,
    // rows would duplicate and the visibility checks in showReportItems would skip the chat and
    // user rows.
    reportedCommentsLl.removeAllViews()
    reportedHaikusLl.removeAllViews()
    destroyDisposables.clear()
    chatReportGroup.visibility = View.GONE
    userReportGroup.visibility = View.GONE
    presenter.loadReportedActivities(AppStorage.getUserId())
    AppStorage.setVisibleScreen(this, "")
  }

  override fun onStop() {
    super.onStop()
    stopDisposables.dispose()
    // A disposed composite disposes every later addition at once
    stopDisposables = CompositeDisposable()
  }
}
