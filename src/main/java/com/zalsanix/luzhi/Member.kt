package com.zalsanix.luzhi

/** 一个队员 */
data class Member(val id: String, val name: String, val avatarUrl: String?)
