package com.tool.audio.home

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaRecorder
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.tool.audio.AppTestSupport
import com.tool.audio.MainActivity
import com.tool.audio.R
import com.tool.audio.audio.AudioRecorderButton
import com.tool.audio.home.ui.ChooseTopicActivity
import com.tool.audio.home.ui.RecordActivity
import com.tool.audio.home.ui.SelectAudioActivity
import com.tool.audio.home.ui.UploadAudioActivity
import com.tool.audio.mine.api.bean.GetDynamicRequest
import com.tool.audio.tools.retrofit.RetrofitApi
import java.io.File
import java.net.URL
import java.time.Duration
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** Record, pick a stored file, publish. The microphone is Robolectric's recorder shadow. */
@RunWith(RobolectricTestRunner::class)
class RecordTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val phone = "13800000004"

    @Before
    fun setUp() {
        AppTestSupport.reset()
        // The microphone permission is granted before any activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Published pieces are read back through getDynamic as this user's.
        AppTestSupport.login(phone)
    }

    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Holds the record button for [ms], lets go, and returns the take's file the recorder was given. */
    private fun hold(a: RecordActivity, ms: Long): File {
        val button = a.v<AudioRecorderButton>(R.id.btn_recorder)
        // The event times are 0. The hold's length comes from idling the looper clock, and (5, 5)
        // lies inside the button.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        idle(ms)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 5f, 0))
        // Reads the private field mRecorder by reflection, so renaming the field or changing its
        // type breaks this helper.
        val recorder = AudioRecorderButton::class.java.getDeclaredField("mRecorder")
            .apply { isAccessible = true }.get(button) as MediaRecorder
        // The recorder shadow writes no audio. Only the output path is known, so take() writes the
        // bytes itself.
        return File(shadowOf(recorder).outputPath)
    }

    private fun take(a: RecordActivity, ms: Long, bytes: ByteArray): File =
        hold(a, ms).apply { writeBytes(bytes) }

    /**
     * The type goes as a text/plain part and the file as part "file". The returned filepath is
     * relative to the server's base URL, as used by served().
     */
    private fun upload(file: File, sType: String) = RetrofitApi.HOME_API.upload(
        RequestBody.create(MediaType.parse("text/plain"), sType),
        MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file))
    ).blockingGet().content!!.filepath

    private fun opened(from: Activity, cls: Class<*>): Intent =
        shadowOf(from).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    private fun served(path: String) = URL(AppTestSupport.server.baseUrl() + path).readBytes()

    @Test
    fun recordsTriesOutAndUploadsTheTake() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = launcher.get()
        main.v<View>(R.id.tab_record).performClick()
        val a = Robolectric.buildActivity(RecordActivity::class.java, opened(main, RecordActivity::class.java)).setup().get()
        // The launcher goes to the background, as on a device.
        launcher.pause().stop()

        // Bytes 0..255 then wrapping, so a truncated or wrong file shows up.
        val data = ByteArray(600) { it.toByte() }
        // The first hold writes no bytes. Only its 2 s count.
        hold(a, 2000)
        assertEquals("00:00:02", a.v<TextView>(R.id.lab_recor_time).text.toString())
        // A second press goes on with the same take.
        val file = take(a, 1000, data)
        // 2 s plus 1 s of the same take.
        assertEquals("00:00:03", a.v<TextView>(R.id.lab_recor_time).text.toString())
        assertEquals(View.VISIBLE, a.v<View>(R.id.btn_finish).visibility)
        a.v<View>(R.id.btn_finish).performClick()
        // Runs what the finish click posted to the main looper.
        idle(0)
        assertEquals(View.VISIBLE, a.v<View>(R.id.recor_over).visibility)
        assertEquals("00:00:03", a.v<TextView>(R.id.lab_try_time).text.toString())

        // Duration 3000 ms with no preparation delay. The shadow player must know a data source
        // before it can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(3000, 0))
        a.v<View>(R.id.btn_try_recor).performClick()
        idle(0)
        assertEquals(View.VISIBLE, a.v<View>(R.id.recor_try).visibility)
        idle(1000)
        val bar = a.v<SeekBar>(R.id.try_sb)
        assertEquals("00:03", a.v<TextView>(R.id.try_max_time).text.toString())
        // The bar's max is the duration in ms.
        assertEquals(3000, bar.max)
        assertEquals("00:01", a.v<TextView>(R.id.try_cur_time).text.toString())
        // Drag the seek bar near its start: playback goes on from there.
        val x = bar.paddingLeft + 1f
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5f, 0))
        idle(1000)
        // A seek near 0 plus one second of playback gives about 1000. Had the seek been ignored,
        // progress would be past 2000.
        assertTrue(bar.progress in 1000..1999)
        a.v<View>(R.id.btn_close_try).performClick()
        assertEquals(View.VISIBLE, a.v<View>(R.id.recor_over).visibility)

        a.v<View>(R.id.btn_upload).performClick()
        AppTestSupport.waitFor("upload page") { shadowOf(a).peekNextStartedActivity() != null }
        val next = opened(a, UploadAudioActivity::class.java)
        assertEquals("00:00:03", next.getStringExtra("PATH_TIME"))
        // The uploaded file is the take with the bytes written above.
        assertArrayEquals(data, served(next.getStringExtra("FILE_PATH")!!))
    }

    @Test
    fun selectsAStoredFileAndUploadsIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The storage root is emptied, so the list count below is exact.
        val root = File(System.getenv("EXTERNAL_STORAGE")!!).apply { deleteRecursively() }
        val song = File(root, "Music/song.mp3").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(300) { 7 }) }
        // Not an audio file, so it is not listed: 3 rows for the three mp3 files.
        File(root, "notes.txt").writeText("not audio")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.path), ShadowMediaPlayer.MediaInfo(4000, 0))
        // An hour-long take, and a file the player cannot read.
        val long = File(root, "Music/long.mp3").apply { writeBytes(ByteArray(3)) }
        // 3,725,000 ms is 62 min 5 s, shown as "62:05", with minutes not rolled into hours.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(long.path), ShadowMediaPlayer.MediaInfo(3_725_000, 0))
        val broken = File(root, "Music/broken.mp3").apply { writeBytes(ByteArray(3)) }
        // Reading this file throws, so its duration shows as 00:00.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.path), java.io.IOException("not audio"))

        val record = Robolectric.buildActivity(RecordActivity::class.java).setup().get()
        record.v<View>(R.id.btn_up_audio_file).performClick()
        val a = Robolectric.buildActivity(SelectAudioActivity::class.java, opened(record, SelectAudioActivity::class.java)).setup().get()
        val list = a.v<RecyclerView>(R.id.rv_file)
        idle(0)
        assertEquals(3, list.adapter!!.itemCount)
        // Rows are keyed by file name because their order is not asserted.
        val rows = (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .associateBy { it.findViewById<TextView>(R.id.tvFileName).text.toString() }
        assertEquals(listOf("62:05", "00:00"), listOf("long.mp3", "broken.mp3").map { rows[it]!!.findViewById<TextView>(R.id.tvDuration).text.toString() })
        rows["broken.mp3"]!!.performClick()
        assertEquals("音频文件无法读取", toast())
        assertNull(shadowOf(a).peekNextStartedActivity())
        val row = rows["song.mp3"]!!
        val players = ArrayList<ShadowMediaPlayer>()
        // Set after listing, so only the players created by the tap are collected.
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
        row.performClick()
        // The player that read the duration is let go.
        assertTrue(players.isNotEmpty() && players.all { it.state == ShadowMediaPlayer.State.END })
        AppTestSupport.waitFor("upload page") { shadowOf(a).peekNextStartedActivity() != null }
        val next = opened(a, UploadAudioActivity::class.java)
        // 4000 ms. Only the seconds part is asserted.
        assertTrue(next.getStringExtra("PATH_TIME")!!.endsWith(":04"))
        assertArrayEquals(song.readBytes(), served(next.getStringExtra("FILE_PATH")!!))
    }

    /** Picks [cover] through the picker's result path, as PictureSelector hands it back. */
    private fun pickCover(a: UploadAudioActivity, cover: File) {
        a.v<View>(R.id.iv_img).performClick()
        val picker = shadowOf(a).nextStartedActivityForResult
        assertEquals(PictureConfig.CHOOSE_REQUEST, picker.requestCode)
        // Path and compressPath both point at the cover, so either one gives the same file.
        val media = LocalMedia().apply { path = cover.path; compressPath = cover.path; isCompressed = true }
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
        // Picking uploads the cover straight away.
        AppTestSupport.waitFor("cover uploaded") { toast() == "上传成功" }
    }

    /**
     * Each call rewrites the same bytes, so a later call can be compared with what was uploaded.
     */
    private fun coverFile() = File(app.cacheDir, "cover.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 1, 2, 3)) }

    private fun uploadPage(audio: String): UploadAudioActivity = Robolectric.buildActivity(UploadAudioActivity::class.java,
        Intent(app, UploadAudioActivity::class.java).putExtra("FILE_PATH", audio).putExtra("PATH_TIME", "00:05")).setup().get()

    @Test
    fun publishesWithCoverTitleTextAndTopic() {
        // The audio is uploaded directly, and its path becomes the page's FILE_PATH.
        val audio = upload(File(app.cacheDir, "piece.m4a").apply { writeBytes(ByteArray(200) { 3 }) }, "1")
        val record = Robolectric.buildActivity(RecordActivity::class.java).setup().get()
        // Both stay open to check that publishing also finishes them.
        val select = Robolectric.buildActivity(SelectAudioActivity::class.java).setup().get()
        val a = uploadPage(audio)

        pickCover(a, coverFile())
        // A unique title, so first() finds this piece among earlier ones.
        val title = "my take ${System.nanoTime()}"
        a.v<EditText>(R.id.edit_title).setText(title)
        a.v<EditText>(R.id.edit_content).setText("what I said")
        a.v<View>(R.id.layout_choose_topic_name).performClick()
        val ask = shadowOf(a).nextStartedActivityForResult
        val choose = Robolectric.buildActivity(ChooseTopicActivity::class.java, ask.intent).setup().get()
        val topics = choose.v<RecyclerView>(R.id.rv_topic)
        AppTestSupport.waitFor("topics") { (topics.adapter?.itemCount ?: 0) > 0 }
        // Lets the list lay out its rows, so the view holder is not null.
        idle(0)
        topics.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(choose.isFinishing)
        val picked = shadowOf(choose).resultIntent
        // The chooser's result is handed back by hand, as the system would between real
        // activities.
        shadowOf(a).receiveResult(ask.intent, shadowOf(choose).resultCode, picked)
        assertEquals(picked.getStringExtra("TOPIC_NAME"), a.v<TextView>(R.id.tv_topic_name).text.toString())

        a.v<View>(R.id.btn_publish).performClick()
        AppTestSupport.waitFor("published") { a.isFinishing }
        assertTrue(record.isFinishing)
        assertTrue(select.isFinishing)
        val mine = RetrofitApi.MINE_API.getDynamic(GetDynamicRequest()).blockingGet().content!!
        val piece = mine.first { it.title == title }
        // TOPIC_ID is an Int extra and topic_id a Long.
        assertEquals(picked.getIntExtra("TOPIC_ID", 0).toLong(), piece.topic_id)
        assertTrue(piece.audio_path.endsWith(audio))
        assertArrayEquals(coverFile().readBytes(), URL(piece.cover!!).readBytes())
    }

    @Test
    fun publishRefusesMissingCoverTitleTextTopicInThatOrder() {
        val before = RetrofitApi.MINE_API.getDynamic(GetDynamicRequest()).blockingGet().content!!.size
        val a = uploadPage(upload(File(app.cacheDir, "p.m4a").apply { writeBytes(ByteArray(50)) }, "1"))
        val publish = a.v<View>(R.id.btn_publish)
        a.v<EditText>(R.id.edit_title).setText("t")
        a.v<EditText>(R.id.edit_content).setText("c")
        // The cover is refused first, even with title and content filled in.
        publish.performClick()
        assertEquals("请选择音频封面", toast())
        // The title is cleared so the next refusal is the title's.
        a.v<EditText>(R.id.edit_title).setText("")
        pickCover(a, coverFile())
        publish.performClick()
        assertEquals("请输入标题", toast())
        a.v<EditText>(R.id.edit_title).setText("t")
        a.v<EditText>(R.id.edit_content).setText("")
        publish.performClick()
        assertEquals("请输入内容", toast())
        a.v<EditText>(R.id.edit_content).setText("c")
        publish.performClick()
        assertEquals("请选择话题", toast())
        // Gives any stray request time to land before counting.
        idle(500)
        assertFalse(a.isFinishing)
        // Nothing was published.
        assertEquals(before, RetrofitApi.MINE_API.getDynamic(GetDynamicRequest()).blockingGet().content!!.size)
    }

    @Test
    fun uploadRefusesNoTakeAndAMissingFile() {
        val a = Robolectric.buildActivity(RecordActivity::class.java).setup().get()
        // Nothing recorded yet: the path is empty.
        a.v<View>(R.id.btn_upload).performClick()
        assertEquals("录音文件路径为空", toast())
        // A take the recorder never wrote (as when it captured nothing and its file was dropped).
        hold(a, 1000)
        a.v<View>(R.id.btn_finish).performClick()
        idle(0)
        a.v<View>(R.id.btn_upload).performClick()
        // The hold wrote no bytes, so the take's file does not exist.
        assertEquals("录音文件不存在", toast())
        idle(500)
        // Neither refusal opened the upload page.
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun reRecordAsksThenThrowsTheTakeAway() {
        val a = Robolectric.buildActivity(RecordActivity::class.java).setup().get()
        val first = take(a, 2000, ByteArray(10))
        a.v<View>(R.id.btn_cancel).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Negative keeps the take: file, time and finish button stay.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle(0)
        assertTrue(first.exists())
        assertEquals("00:00:02", a.v<TextView>(R.id.lab_recor_time).text.toString())
        assertEquals(View.VISIBLE, a.v<View>(R.id.btn_finish).visibility)

        a.v<View>(R.id.btn_cancel).performClick()
        // The same dialog object is used for the later confirmations.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(0)
        // Positive deletes the take's file and resets the page to zero.
        assertFalse(first.exists())
        assertEquals("00:00:00", a.v<TextView>(R.id.lab_recor_time).text.toString())
        assertEquals(View.GONE, a.v<View>(R.id.btn_finish).visibility)
        assertEquals(View.VISIBLE, a.v<View>(R.id.btn_up_audio_file).visibility)

        // A new take starts from zero; re-recording after finishing resets the same way.
        val second = take(a, 1000, ByteArray(10))
        assertEquals("00:00:01", a.v<TextView>(R.id.lab_recor_time).text.toString())
        a.v<View>(R.id.btn_finish).performClick()
        idle(0)
        a.v<View>(R.id.btn_re_recor).performClick()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(0)
        assertFalse(second.exists())
        assertEquals(View.VISIBLE, a.v<View>(R.id.recor_start).visibility)
        assertEquals(View.GONE, a.v<View>(R.id.recor_over).visibility)
        assertEquals("00:00:00", a.v<TextView>(R.id.lab_recor_time).text.toString())
    }
}
