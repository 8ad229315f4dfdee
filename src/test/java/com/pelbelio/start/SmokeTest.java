package com.pelbelio.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.LauncherActivity;

@RunWith(AppTestRunner.class)
public class SmokeTest {
	@Test
	public void starts() {
		TestSupport.server();
		LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		TestSupport.idleFor(3000);
		System.out.println("NEXT " + TestSupport.nextStarted());
	}
}
