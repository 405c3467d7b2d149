package com.tool.audio.tools.um

//登录
const val LOGIN = "login"

//登录成功
const val LOGIN_SUCCESS = "loginSuccess"

//录制成功
const val LU_ZHI_SUCCESS = "luzhiSuccess"

//发布
const val FA_BU = "fabu"

//发布成功
const val FA_BU_SUCCESS = "fabuSuccess"

//播放_推荐
const val BO_FANG_TUI_JIAN = "bofang_tuijian"

//播放_关注
const val BO_FANG_GUAN_ZHU = "bofang_guanzhu"

//播放_猜你喜欢
const val BO_FANG_XI_HUAN = "bofang_xihuan"

//播放_频道
const val BO_FANG_PIN_DAO = "bofang_pindao"

//播放_搜索
const val BO_FANG_SOU_SUO = "bofang_sousuo"

//播放_个人首页
const val BO_FANG_GE_REN_SHOU_YE = "bofang_gerenshouye"

//播放_话题
const val BO_FANG_HUA_TI = "bofang_huati"

//我的
const val WO_DE = "wode"

//详情
const val XIANG_QING = "xiangqing"

//看评论
const val KAN_PING_LUN = "kanpinglun"

//喜欢
const val XI_HUAN = "xihuan"

//取消喜欢
const val QU_XIAO_XI_HUAN = "quxiaoxihuan"

//不感兴趣
const val BU_GAN_XING_QU = "buganxingqu"

//举报
const val JU_BAO = "jubao"

//分享
const val FEN_XIANG = "fenxiang"

//搜索1
const val SOU_SUO1 = "sousuo1"

//搜索2
const val SOU_SUO2 = "sousuo2"

//评论
const val PING_LUN = "pinglun"

//评论赞
const val PING_LUN_ZAN = "pinglunzan"

//评论赞2
const val PING_LUN_ZAN2 = "pinglunzan2"

//评论取消赞
const val PING_LUN_QU_XIAO_ZAN = "pinglunquxiaozan"

//评论取消赞2
const val PING_LUN_QU_XIAO_ZAN2 = "pinglunquxiaozan2"

//关注
const val GUAN_ZHU = "guanzhu"

//取消关注
const val QU_XIAO_GUAN_ZHU = "quxiaoguanzhu"

//话题
const val HUA_TI = "huati"
