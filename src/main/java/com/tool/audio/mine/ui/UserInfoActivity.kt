/*
 * Shows the profile that was saved in preferences at login. The values are read once in onCreate,
 * so anything saved later appears only when the screen opens again.
 */
package com.tool.audio.mine.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.tool.audio.R
import com.tool.audio.databinding.ActivityUserInfoBinding
import com.tool.audio.tools.SharedPreferencesTool

/**
 * 个人资料: the profile stored at login.
 */
class UserInfoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityUserInfoBinding>(this, R.layout.activity_user_info)
        binding.includeTitle.findViewById<TextView>(R.id.tvTitle).text = "个人资料"
        binding.includeTitle.findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }

        // A missing or empty avatar URL shows the bundled default picture, and Glide is not
        // called.
        val avatar = SharedPreferencesTool.getSharedPreferencesString("USER_AVATAR")
        if (avatar.isNullOrEmpty()) {
            binding.ivAvatar.setImageResource(R.mipmap.app_default_avatar)
        } else {
            Glide.with(this).load(avatar).into(binding.ivAvatar)
        }
        // A missing key yields null, which leaves that text view blank.
        binding.tvNickname.text = SharedPreferencesTool.getSharedPreferencesString("USER_NICKNAME")
        binding.tvNumber.text = SharedPreferencesTool.getSharedPreferencesString("USER_NUMBER")
        binding.tvPhone.text = SharedPreferencesTool.getSharedPreferencesString("USER_PHONE")
        // -1 is the default when no gender is stored. It shows 未设置, as does any code other than 1
        // or 2.
        binding.tvGender.text = when (SharedPreferencesTool.getSharedPreferencesInt("USER_GENDER", -1)) {
            1 -> "男"
            2 -> "女"
            else -> "未设置"
        }
    }
}
