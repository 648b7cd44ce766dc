package com.kt.blice.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 *
 *  App아이콘 클릭 시 앱을 시작
 *  Splash 화면을 띄우기 위해 Ui없는 Dummy용 Activity 생성
 *
 */
public class DummyActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Has no UI: it only starts SplashActivity and finishes itself, so it never stays in the
		// back stack.
		startActivity(new Intent(this, SplashActivity.class));
		this.finish();

	}
}
