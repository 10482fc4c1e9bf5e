/*
 * Edits the user's nickname and saves it through UserInfoPresenter, returning the updated profile
 * to the caller. initParams reads the current UserInfo from the launch bundle, and findViewByIds
 * puts its nickname in the input with a length counter. A text watcher keeps the counter, the
 * finish button state and the 20-character cap in step with typing. The modified flag decides
 * whether back asks to save first. The presenter is created on the first save and released in
 * onDestroy.
 */
package com.iqiyi.mall.rainbow.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.MallBaseActivity
import com.iqiyi.mall.common.dialog.FFSimpleDialog
import com.iqiyi.mall.common.util.KeyboardUtil
import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.mine.MineBean
import com.iqiyi.mall.rainbow.presenter.UserInfoPresenter

/**
 * 类描述：个人资料-编辑昵称界面
 */
@Route(path = "/app/ACTIVITY_USERINFO_EDIT_NICKNAME")
class NicknameEditActivity : MallBaseActivity() {

    /**
     * The profile passed in under KEY_USERINFO; only its nickname is read here.
     */
    private var userInfo: MineBean.UserInfo? = null
    private var presenter: UserInfoPresenter? = null
    /**
     * It is only ever set to true, so after any edit back shows the save prompt, even if the
     * original text was restored.
     */
    private var modified: Boolean = false

    fun setModified(changed: Boolean) {
        modified = changed
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_userinfo_edit_nickname)
        setTitle(R.string.modify_nickname)

    }

    override fun addListener() {
        findViewById<EditText>(R.id.mInputEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(inputNickname: CharSequence, start: Int, before: Int, count: Int) {
                // Finish stays disabled below 4 characters: "abc" greys it out and "abcd" enables
                // it. The counter label is hidden only when the field is empty.
                if (inputNickname.isEmpty()) {
                    setRightBtnTextColor(R.color.color_AAAAAA)
                    getRightTextBtn().isEnabled = false
                    findViewById<TextView>(R.id.mDeleteTv).visibility = View.INVISIBLE
                } else {
                    if (inputNickname.length < 4) {
                        setRightBtnTextColor(R.color.color_AAAAAA)
                        getRightTextBtn().isEnabled = false
                    } else {
                        setRightBtnTextColor(R.color.color_white)
                        getRightTextBtn().isEnabled = true
                    }
                    findViewById<TextView>(R.id.mDeleteTv).visibility = View.VISIBLE
                    // The counter is written before the cap, so a 21st character briefly shows
                    // 21/20. The setText below fires this watcher again with 20 characters, which
                    // shows 20/20.
                    findViewById<TextView>(R.id.mDeleteTv).text = inputNickname.length.toString() + "/20"
                    if (inputNickname.length > 20) {
                        // Keeps only the first 20 characters, so longer pasted text is cut the
                        // same way as typing.
                        this@NicknameEditActivity.findViewById<EditText>(R.id.mInputEt).setText(
                            inputNickname.subSequence(
                                0,
                                20
                            )
                        )
                        //移动光标到最后
                        this@NicknameEditActivity.findViewById<EditText>(R.id.mInputEt).setSelection(20)
                    }
                }
                // Any change counts as a modification, including clearing the field.
                this@NicknameEditActivity.setModified(true)
            }
        })
        // The counter label also works as a clear button. Clearing fires the watcher, which hides
        // the label and disables finish.
        findViewById<TextView>(R.id.mDeleteTv).setOnClickListener {
            this@NicknameEditActivity.findViewById<EditText>(R.id.mInputEt).setText("")
        }

        getRightTextBtn().setOnClickListener {
            KeyboardUtil.hideKeyboard(this@NicknameEditActivity.findViewById<EditText>(R.id.mInputEt))
            this@NicknameEditActivity.saveNickname()
        }
    }

    override fun findViewByIds(parentView: View?) {
        //设置保存按钮不可用
        setRightBtnText(getString(R.string.finish))
        setRightBtnTextColor(R.color.color_AAAAAA)
        getRightTextBtn().isEnabled = false
        findViewById<EditText>(R.id.mInputEt).setText(userInfo?.nickname)
        KeyboardUtil.showKeyboard(this@NicknameEditActivity.findViewById<EditText>(R.id.mInputEt))
        if (userInfo?.nickname.isNullOrEmpty()) {
            findViewById<TextView>(R.id.mDeleteTv).visibility = View.INVISIBLE
        } else {
            // The cursor goes after the preset name and the counter shows its length; for example,
            // a 6-character name gives 6/20.
            val mLength = userInfo?.nickname?.length as Int
            findViewById<EditText>(R.id.mInputEt).setSelection(mLength)
            findViewById<TextView>(R.id.mDeleteTv).text = mLength.toString() + "/20"
            findViewById<TextView>(R.id.mDeleteTv).visibility = View.VISIBLE
        }
    }

    override fun initParams() {
        val bundle = intent.getBundleExtra("param")
        userInfo = bundle.getSerializable("KEY_USERINFO") as MineBean.UserInfo
    }

    fun saveNickname() {
        showLoading()
        if(presenter==null){
            presenter= UserInfoPresenter()

        }

        // A new UserInfo carrying only the typed nickname is sent, not the full profile passed in.
        val info=MineBean.UserInfo()
        info.nickname=findViewById<EditText>(R.id.mInputEt).text.toString()
        presenter?.updateMyProfile(info,object:BasePresenter.OnRequestDataListener<MineBean>{
            override fun returnDataSuccess(myInfo: MineBean?) {
               hideLoading()
                val resultIntent = Intent()
                // The returned profile goes back to the caller under the same KEY_USERINFO key
                // used for input, and the page closes only on success.
                resultIntent.putExtra("KEY_USERINFO",myInfo?.myInfo)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }

            override fun returnDataFailed(code: String, msg: String?) {
                hideLoading()
                // On failure the page stays open and shows the message, so the save can be
                // retried.
                ToastUtils.showText(this@NicknameEditActivity, msg)
            }

        })
    }

    /**
     * 返回上级页
     */
    override fun onBackPressed() {
        KeyboardUtil.hideKeyboard(findViewById<EditText>(R.id.mInputEt))
        // With edits pending, a dialog offers to discard (left, which closes at once) or to save
        // (right, which closes only after the save succeeds).
        if (modified) {
            val dialog = FFSimpleDialog(this)
            dialog.setContent(getString(R.string.save_modified_nickname))
            dialog.setRightButton(getString(R.string.save))
            dialog.setLeftButton(getString(R.string.unsave))

            dialog.setOnDialogClickListener(object : FFSimpleDialog.OnDialogClickListener {
                override fun OnLeftClick() {
                    finish()
                }

                override fun OnRightClick() {
                    saveNickname()
                }

            })
            dialog.show()
        } else {
            super.onBackPressed()
        }

    }

    override fun onDestroy() {
        // The presenter is released and cleared before super.onDestroy().
        presenter?.onDestory()
        presenter=null
        super.onDestroy()
    }
}
