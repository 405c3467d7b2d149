package com.tool.audio.mine.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.tool.audio.R
import com.tool.audio.databinding.ActivityAudioReportBinding
import com.tool.audio.tools.ToastUtils
import com.tool.audio.tools.um.UmStatistical

/**
 * 举报 (AUDIO_ID of the piece, absent for an author): pick a reason and submit. The server has no
 * report call, so the reason goes to the statistics with the piece's id.
 */
class AudioReportActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityAudioReportBinding>(this, R.layout.activity_audio_report)
        binding.includeTitle.findViewById<TextView>(R.id.tvTitle).text = "举报"
        binding.includeTitle.findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // This is 0 when the extra is absent, as for an author report, and that 0 goes to the
        // statistics.
        val audioId = intent.getIntExtra("AUDIO_ID", 0)
        binding.btnSubmit.setOnClickListener {
            val checked = binding.rgReason.checkedRadioButtonId
            // -1 is RadioGroup's value for no selection.
            if (checked == -1) {
                ToastUtils.showToast("请选择举报原因")
                return@setOnClickListener
            }
            // The button's label is what gets recorded, so changing label text changes the
            // statistics.
            val reason = findViewById<RadioButton>(checked).text.toString()
            UmStatistical.contentAgent("jubaoyuanyin", "$audioId $reason")
            ToastUtils.showToast("举报已提交")
            finish()
        }
    }
}
