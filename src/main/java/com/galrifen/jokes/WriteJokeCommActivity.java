/*
 * Lets the user write a comment on one joke and send it under a chosen weibo account. onCreate
 * wires the views and hands the BookInfo extra to a SubmitClickListener. onResume re-reads
 * qqToken, qqOpenId and the Sina token. When both tokens are empty it opens AuthWeiBoActivity;
 * otherwise it fills the account spinner with one SpinnerItem per token found. onItemSelected
 * copies the chosen item into selectedAccount, which sendComment then uses along with the
 * checkboxes and tokens. handler is passed to both share calls.
 */
package com.galrifen.jokes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.galrifen.gmyl.task.UserRequests;
import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.util.SharedPrefs;
import com.galrifen.gmyl.util.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public class WriteJokeCommActivity extends Activity implements
		AdapterView.OnItemSelectedListener {
	private Spinner accountSpinner;
	private WriteJokeSpinnerAdapter accountAdapter;
	private Button sendButton;
	EditText commentInput;
	CheckBox tencentCheck;
	CheckBox sinaCheck;
	/**
	 * selectedAccount stays null until the spinner reports a selection, and that can only happen
	 * after onResume installs an adapter.
	 */
	SpinnerItem selectedAccount;
	String qqToken;
	String sinaToken;
	private String qqOpenId;

	Handler handler = new ShareHandler(this);

	// shares to the checked weibo accounts and posts the comment with the selected account
	static void sendComment(WriteJokeCommActivity activity, BookInfo bean) {
		// Nothing happens without an input field or a joke. An empty comment only shows a toast,
		// and nothing is shared or posted.
		if (activity.commentInput != null && bean != null) {
			int jokeId = bean.getId();
			String content = bean.getContent();
			String imageUrl = bean.getImageUrl();
			String comment = activity.commentInput.getEditableText().toString();
			if (!TextUtils.isEmpty(comment)) {
				// Each share runs only when its box is checked and its token is non-empty,
				// whatever the spinner choice. It sends the joke's content and image, not the
				// typed comment.
				if (activity.tencentCheck != null && activity.tencentCheck.isChecked()
						&& !TextUtils.isEmpty(activity.qqToken)) {
					ShareHelper.getInstance().shareToTencent(activity,
							activity.handler, content, imageUrl);
				}
				if (activity.sinaCheck != null && activity.sinaCheck.isChecked()
						&& !TextUtils.isEmpty(activity.sinaToken)) {
					ShareHelper.getInstance().shareToSina(activity,
							activity.handler, content, imageUrl);
				}
				// The comment is posted only when the selected item has both value and text set;
				// extra is passed as it is, together with the joke id as a string.
				if (activity.selectedAccount != null
						&& activity.selectedAccount.value != null
						&& activity.selectedAccount.text != null) {
					UserRequests.getInstance().sendComment(activity,
							activity.commentInput,
							activity.selectedAccount.extra,
							activity.selectedAccount.text,
							activity.selectedAccount.value,
							String.valueOf(jokeId), comment);
				}
			} else {
				Toast.makeText(activity.getApplicationContext(),
						R.string.send_comm_empty, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_joke_comm_view);
		// bean is null when the extra is missing, and sendComment then does nothing.
		BookInfo bean = (BookInfo) getIntent().getSerializableExtra("JokeBean");
		accountSpinner = (Spinner) findViewById(R.id.spinner_account);
		accountSpinner.setOnItemSelectedListener(this);
		findViewById(R.id.btn_title_back).setOnClickListener(
				new WriteJokeFinishClickListener(this));
		tencentCheck = (CheckBox) findViewById(R.id.cb_tencent);
		sinaCheck = (CheckBox) findViewById(R.id.cb_sina);
		commentInput = (EditText) findViewById(R.id.edit_commm_value);
		sendButton = (Button) findViewById(R.id.btn_send_comm);
		sendButton.setOnClickListener(new SubmitClickListener(this, bean));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The activity result is passed on only while ShareHelper.sinaWeiboAuth is set.
		if (ShareHelper.sinaWeiboAuth != null) {
			ShareHelper.sinaWeiboAuth.a(requestCode, resultCode, data);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Selections that arrive before onResume sets accountAdapter are ignored; position indexes
		// the adapter's items.
		if (accountAdapter != null) {
			selectedAccount = (SpinnerItem) accountAdapter.getItems().get(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs in onResume, the values are read again after returning from
		// AuthWeiBoActivity, so an account authorized there shows up in the spinner.
		qqToken = com.tencent.weibo.sdk.android.a.b.j.a(this, "ACCESS_TOKEN");
		qqOpenId = com.tencent.weibo.sdk.android.a.b.j.a(this, "OPEN_ID");
		sinaToken = SharedPrefs.getSinaAccessToken(this);
		// With neither token, both checkboxes get their plain backgrounds, no new adapter is set,
		// and AuthWeiBoActivity is started again on every resume.
		if (TextUtils.isEmpty(qqToken) && TextUtils.isEmpty(sinaToken)) {
			tencentCheck.setBackgroundResource(R.drawable.comment_tenct_normal);
			sinaCheck.setBackgroundResource(R.drawable.comment_sina_normal);
			startActivity(new Intent(this, AuthWeiBoActivity.class));
		} else {
			List<SpinnerItem> accounts = new ArrayList<SpinnerItem>();
			// The QQ entry is added first, so with both tokens it sits at position 0 and
			// setSelection(0) picks it.
			if (qqToken != null && !TextUtils.isEmpty(qqToken)) {
				tencentCheck.setBackgroundResource(R.drawable.cb_tencent);
				String name = SharedPrefs
						.getQqNickname(getApplicationContext());
				if (TextUtils.isEmpty(name)) {
					// A fixed fallback name is shown when no nickname is stored; the same rule
					// applies to the Sina entry below.
					name = "游客";
				}
				// "QQ" and "WB" are the type values later handed to sendComment.
				accounts.add(new SpinnerItem(this, name, "QQ",
						qqOpenId));
			} else {
				tencentCheck
						.setBackgroundResource(R.drawable.comment_tenct_normal);
			}
			if (sinaToken != null && !TextUtils.isEmpty(sinaToken)) {
				sinaCheck.setBackgroundResource(R.drawable.cb_sina);
				String name = SharedPrefs.getSinaNickname(this
						.getApplicationContext());
				if (TextUtils.isEmpty(name)) {
					name = "游客";
				}
				String openId = SharedPrefs
						.getSinaUid(getApplicationContext());
				accounts.add(new SpinnerItem(this, name, "WB",
						openId));
			} else {
				sinaCheck
						.setBackgroundResource(R.drawable.comment_sina_normal);
			}
			accountAdapter = new WriteJokeSpinnerAdapter(this,this, accounts);
			accountAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			accountSpinner.setAdapter(accountAdapter);
			// With one or two entries, the first one is chosen; selectedAccount itself is set only
			// through the onItemSelected callback.
			accountSpinner.setSelection(0);
		}
		com.umeng.a.a_2.b(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

}
