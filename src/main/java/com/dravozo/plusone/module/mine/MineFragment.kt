/*
 * Builds the profile tab. It fills the nickname, avatar and crown badge from shared preferences
 * and wires each card to its screen or dialog. Nickname and avatar edits update the view at once,
 * then send a UserInfoBean through MineViewModel.edit, and each userInfoData emission shows a
 * success toast. Login, logout and unlock events on LiveEventBus rerun the preference read, so the
 * screen follows state that changes elsewhere. Every lookup goes through requireView, so these
 * handlers can only run while the fragment has a view.
 */
package com.dravozo.plusone.module.mine

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.dravozo.lib.base.BaseFragment
import com.dravozo.lib.nightmode.showThemeChooseDialog
import com.dravozo.lib.utils.load
import com.dravozo.lib.utils.toast
import com.dravozo.plusone.R
import com.dravozo.plusone.module.user.LoginActivity
import com.dravozo.plusone.network.UserInfoBean
import com.dravozo.plusone.utils.IDUtils
import com.dravozo.plusone.utils.OnAvatarClickListener
import com.dravozo.plusone.utils.OnDialogEditClickListener
import com.dravozo.plusone.utils.actionWithLogin
import com.dravozo.plusone.utils.avatarList
import com.dravozo.plusone.utils.showChooseAvatarDialog
import com.dravozo.plusone.utils.showEditNicknameDialog
import com.dravozo.plusone.utils.track.Analytics
import com.google.android.material.card.MaterialCardView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.sp
import com.lxj.androidktx.core.visible
import com.dravozo.plusone.module.mine.themeswitcher.ThemeCustomActivity

class MineFragment : BaseFragment() {

    /**
     * viewModels() scopes the view model to this fragment. It is created lazily on first use and
     * survives configuration changes.
     */
    private val viewModel: MineViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.mine_nickname_tv).setOnClickListener {
            // Login state is inferred from the label. If it still shows the login_or_register
            // text, the tap opens login, and any other text is treated as an editable nickname.
            if (requireView().findViewById<TextView>(R.id.mine_nickname_tv).text == getString(R.string.login_or_register)) {
                // 未登录
                LoginActivity.actionStart(requireContext())
            } else {
                // 已登录 可编辑
                requireContext().showEditNicknameDialog(requireView().findViewById<TextView>(R.id.mine_nickname_tv).text.toString(), object : OnDialogEditClickListener {
                    override fun onConfirm(content: String) {
                        // 更新UI
                        requireView().findViewById<TextView>(R.id.mine_nickname_tv).text = content
                        // 更新服务端数据
                        val userInfo = UserInfoBean()
                        userInfo.nickName = content
                        userInfo.userId = IDUtils.getUserId()
                        viewModel.edit(userInfo)
                    }
                })
            }
        }

        requireView().findViewById<MaterialCardView>(R.id.mine_pro).setOnClickListener {
            // The pro page and its analytics event both run inside the actionWithLogin block, with
            // the event tagged with the source "mine".
            requireContext().actionWithLogin {
                // 解锁专业版
                ProActivity.actionStart(requireContext())
                // 使用埋点
                Analytics.logPremiumPageShowEvent("mine")
            }
        }

        requireView().findViewById<MaterialCardView>(R.id.mine_theme).setOnClickListener {
            ThemeCustomActivity.actionStart(requireContext())
        }

        requireView().findViewById<MaterialCardView>(R.id.mine_night).setOnClickListener {
            requireContext().showThemeChooseDialog()
        }

        requireView().findViewById<MaterialCardView>(R.id.mine_settings).setOnClickListener {
            // 设置
            SettingsActivity.actionStart(requireContext())
        }

        requireView().findViewById<MaterialCardView>(R.id.mine_about).setOnClickListener {
            // 关于
            AboutActivity.actionStart(requireContext())
        }

        requireView().findViewById<MaterialCardView>(R.id.mine_feedback).setOnClickListener {
            // 建议/反馈
            feedback()
        }

        requireView().findViewById<FrameLayout>(R.id.mine_avatar_fl).setOnClickListener {
            requireContext().actionWithLogin {
                requireContext().showChooseAvatarDialog(object : OnAvatarClickListener {
                    override fun onClick(itemRes: Int, position: Int) {
                        // 更新UI
                        requireView().findViewById<ImageView>(R.id.mine_avatar_iv).load(itemRes)
                        // 更新服务端数据
                        val userInfo = UserInfoBean()
                        userInfo.userId = IDUtils.getUserId()
                        userInfo.avatar = position.toString()
                        viewModel.edit(userInfo)
                    }
                })
            }
        }
    }

    override fun initData() {
        setUserInfo()
        // Each emission shows the toast. The emitted value is not read, so the view keeps the text
        // or image set before the request.
        viewModel.userInfoData.observe(viewLifecycleOwner, {
            toast("修改成功")
        })

        // Only a true event shows the crown, and false leaves it as setUserInfo set it.
        LiveEventBus.get("unlock_pro_success", Boolean::class.java).observe(viewLifecycleOwner, {
            if (it) {
                requireView().findViewById<ImageView>(R.id.mine_crown_iv).visible()
            }
        })

        // Login and logout both reload everything from preferences instead of using the event
        // value.
        LiveEventBus.get("login_success", Boolean::class.java).observe(viewLifecycleOwner, {
            // 更新用户信息
            setUserInfo()
        })

        LiveEventBus.get("logout", Boolean::class.java).observe(viewLifecycleOwner, {
            setUserInfo()
        })
    }

    private fun setUserInfo() {
        // 获取用户是否解锁了专业版
        val isVip = sp().getBoolean("is_vip", false)
        if (isVip) {
            // 显示皇冠
            requireView().findViewById<ImageView>(R.id.mine_crown_iv).visible()
        } else {
            // 隐藏皇冠
            requireView().findViewById<ImageView>(R.id.mine_crown_iv).gone()
        }

        // 获取昵称
        val nickName = sp().getString("nick_name", "")
        // A null nickname leaves the label untouched. An empty one shows the login prompt that the
        // nickname click handler checks for.
        if (nickName != null) {
            if (nickName.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.mine_nickname_tv).text = nickName
            } else {
                // 登录或注册
                requireView().findViewById<TextView>(R.id.mine_nickname_tv).text = getString(R.string.login_or_register)
            }
        }

        // 获取头像
        var avatar = sp().getString("avatar", "0")
        // A missing or empty avatar falls back to index 0. The string is then parsed as an index
        // into avatarList, e.g. "2" selects avatarList[2].
        if (avatar.isNullOrEmpty()) {
            avatar = "0"
        }
        val value = Integer.parseInt(avatar)
        requireView().findViewById<ImageView>(R.id.mine_avatar_iv).setImageResource(avatarList[value])
    }

    private fun feedback() {
        // The chooser itself always starts, so a missing mail app is found by resolving the intent.
        try {
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT, "FT时间建议/反馈")
            // Throwing ActivityNotFoundException sends this case to the same toast as a failed
            // start.
            if (intent.resolveActivity(requireContext().packageManager) == null) throw ActivityNotFoundException()
            startActivity(Intent.createChooser(intent, "FT时间建议/反馈..."))
        } catch (e: ActivityNotFoundException) {
            toast("没有找到邮箱App")
        }
    }

    companion object {
        /**
         * Returns a fresh fragment with no arguments.
         */
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }
}
