/*
 * Starts StandInServer, builds and shows a WhaleHunter activity, and prints its window's view tree
 * to standard output, one view per line.
 */
package vn.obdenor.whalehunter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The start (README): the stand-in server and the main activity under Robolectric, printing the
 * views that the activity shows. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWhaleHunter {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		// visible() attaches the window, so the views are laid out and print reports real sizes.
		WhaleHunter activity = Robolectric.buildActivity(WhaleHunter.class).setup().visible().get();
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// Each line is indented two spaces per level and gives the class, the id's resource entry
		// name, a TextView's quoted text, "(hidden)" unless visible, and width x height.
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
		System.out.println(indent + view.getClass().getSimpleName() + id + text + shown
				+ " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
