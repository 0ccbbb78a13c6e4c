/*
 * Drives the app by hand rather than testing it. main runs run() once through JUnit under
 * Robolectric. run() starts the stub server, points the app and the HTTP proxy at it, grants every
 * permission the app requests and opens the launcher activity. Each line read from standard input
 * is a command against the windows in front. After each command, settle() advances the main looper
 * in 20 ms steps, redraws windows that are animating and calls follow(). follow() does what a
 * phone's system would do with the app's requests: it opens and closes screens on the stack list,
 * delivers results, and runs and stops services. It also prints new notifications, players that
 * have started, and toasts.
 */
package com.evreno.wulian.baidu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evreno.wulian.baidu.application.MyApplication;
import com.evreno.wulian.baidu.custom.ImageMoreCircle;
import com.google.gson.JsonObject;
import com.evreno.wulian.baidu.util.HttpUtil;
import com.evreno.wulian.baidu.util.SPUtils;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;
import stubserver.TerApi;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the stub server and the app under Robolectric from its launcher activity, then plays the phone's
 * part from standard input, one command a line (see README). Not a test: surefire leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppConsole {

	/** One started activity and the request code it was started with (-1: no result wanted). */
	private static class Screen {
		ActivityController<? extends Activity> controller;
		int requestCode;
	}

	/**
	 * The back stack, oldest first. The last entry is the visible screen, and follow() removes
	 * entries once they are finishing.
	 */
	private final List<Screen> stack = new ArrayList<Screen>();
	/** Services the app started, run as the phone would run them. */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/**
	 * One counter for all services, so each startCommand call gets a new start id: 1, 2, 3 and so
	 * on.
	 */
	private int startId;
	/**
	 * Kept so that restart can open the same entry screen again.
	 */
	private Intent launcher;
	/** Any activity of the app: its shadow reads what the app started. */
	private Activity lastOpened;
	/**
	 * Compared with ShadowToast's shown count, so that follow() prints each pass's newest toast
	 * only once.
	 */
	private int toastsShown;
	/**
	 * follow() prints only the notifications from this index onward, so earlier ones are not
	 * printed again.
	 */
	private int notificationsShown;
	/** Players the app made that have not started yet. */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	/** Windows drawn for an animation in the last frame. */
	private final List<View> animatedWindows = new ArrayList<View>();

	/**
	 * The port comes from the first argument, else the stub.port property, else 8081. A failure of
	 * run() is printed as a stack trace.
	 */
	public static void main(String[] args) {
		// Robolectric loads this class again in its sandbox, so the port travels as a system property.
		System.setProperty("stub.port", args.length > 0 ? args[0] : System.getProperty("stub.port", "8081"));
		for (Failure failure : new JUnitCore().run(AppConsole.class).getFailures()) {
			System.out.println(failure.getTrace());
		}
		// System.exit ends the JVM even while threads started during the run are still alive.
		System.exit(0);
	}

	@Test
	public void run() throws Exception {
		int port = Integer.parseInt(System.getProperty("stub.port", "8081"));
		StubServer server = new StubServer(new File("stubs/data")).start(port);
		Application app = RuntimeEnvironment.getApplication();
		// The app reads its server from the API_URL setting and from HttpUtil.baseUrl. The proxy
		// properties send plain URL connections to other hosts through the stub server's port as
		// well.
		SPUtils.putString(app, "API_URL", server.url());
		HttpUtil.baseUrl = server.url() + "api/";
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		// Granting every permission the manifest requests means the app's permission checks find
		// them already granted, with no prompt.
		shadowOf(app).grantPermissions(info.requestedPermissions);
		// The phone's player: it fetches what the app hands it, as a phone streams it.
		ShadowMediaPlayer.setMediaInfoProvider(AppConsole::fetchMedia);
		// Each new player is collected so that follow() can report when it starts.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// A view's animation runs as the display draws it (drawFrame), as on a phone.
		ShadowView.setUseRealViewAnimations(true);
		System.out.println("stub server on " + server.url() + "; app started. Commands: see README.");

		launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// A request code of -1 marks the launcher as wanting no result.
		open(launcher, -1);
		settle(500);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			// The limit of 3 keeps the rest of the line whole. For example, "type edit_name John
			// Smith" gives parts[2] = "John Smith".
			String[] parts = line.split("\\s+", 3);
			String command = parts[0];
			try {
				if (command.equals("quit")) {
					break;
				} else if (command.equals("tap")) {
					// tap takes everything after the command as the name, so "tap Log in" looks
					// for a view whose text is "Log in".
					System.out.println(tap(find(line.substring(4).trim())));
				} else if (command.equals("item")) {
					View view = find(parts[1]);
					AbsListView list = view instanceof AbsListView ? (AbsListView) view : null;
					int position = Integer.parseInt(parts[2]);
					if (list == null || position >= list.getCount()) {
						System.out.println("no such item");
					} else {
						// The row view is built fresh from the adapter, so performItemClick works
						// for positions that have no row on screen.
						list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
						System.out.println("tapped item " + position);
					}
				} else if (command.equals("drag")) {
					// The view name may contain spaces, so the regex reads the last two integers
					// as dx and dy. For example, "drag map view 0 -200" gives the name "map view",
					// dx 0 and dy -200.
					Matcher drag = Pattern.compile("drag\\s+(.+)\\s+(-?\\d+)\\s+(-?\\d+)").matcher(line);
					System.out.println(!drag.matches() ? "usage: drag <view> <dx> <dy>"
							: drag(find(drag.group(1)), Integer.parseInt(drag.group(2)), Integer.parseInt(drag.group(3))));
				} else if (command.equals("type")) {
					View view = find(parts[1]);
					if (view instanceof EditText) {
						((EditText) view).setText(parts.length > 2 ? parts[2] : "");
						System.out.println("typed");
					} else {
						System.out.println("no such text field");
					}
				} else if (command.equals("back")) {
					// A dialog that is showing takes the back key before the activity under it, as
					// on a phone.
					Dialog dialog = ShadowDialog.getLatestDialog();
					if (dialog != null && dialog.isShowing()) {
						dialog.onBackPressed();
					} else {
						top().onBackPressed();
					}
				} else if (command.equals("restart")) {
					// The user closes the app (its screens and services end) and starts it again from the launcher.
					for (int i = stack.size() - 1; i >= 0; i--) {
						// finish() only marks each screen. The follow() call below removes them
						// all. Because every screen is then finishing, none receives a result or
						// is resumed.
						stack.get(i).controller.get().finish();
					}
					follow();
					for (ServiceController<? extends Service> service : services.values()) {
						service.destroy();
					}
					services.clear();
					open(launcher, -1);
				} else if (command.equals("screen")) {
					printScreen();
				} else if (command.equals("shot")) {
					String file = parts.length > 1 ? parts[1] : "screen.png";
					shot(file);
					System.out.println("saved " + new File(file).getAbsolutePath());
				} else if (command.equals("wait")) {
					settle(Long.parseLong(parts[1]));
				} else if (command.equals("push")) {
					Intent delivered = PushManager.getInstance().deliver(app, line.substring(4).trim().getBytes(StandardCharsets.UTF_8));
					System.out.println(delivered == null ? "the push service is not running" : "payload handed to the push service");
				} else if (command.equals("move")) {
					// The terminal moves in the stub data: all its coordinate pairs take the new position.
					String[] at = parts[2].split("\\s+");
					JsonObject ter = TerApi.terminal(server, parts[1]);
					for (String prefix : new String[]{"", "M", "B"}) {
						ter.addProperty(prefix + "Latitude", Double.parseDouble(at[0]));
						ter.addProperty(prefix + "Longitude", Double.parseDouble(at[1]));
					}
					System.out.println("terminal " + parts[1] + " now at " + parts[2]);
				} else if (command.equals("location")) {
					Location location = new Location(LocationManager.GPS_PROVIDER);
					location.setLatitude(Double.parseDouble(parts[1]));
					location.setLongitude(Double.parseDouble(parts[2]));
					location.setTime(System.currentTimeMillis());
					// The fix gets both a wall-clock time and an elapsed-realtime stamp, the two
					// clocks an Android Location carries.
					location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
					LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
					shadowOf(manager).simulateLocation(location);
					System.out.println("phone at " + parts[1] + "," + parts[2]);
				} else {
					System.out.println("unknown command: " + command);
				}
			} catch (Exception e) {
				// A missing argument (ArrayIndexOutOfBoundsException) or a number that cannot be
				// parsed only prints an error, and the loop reads the next line.
				System.out.println("error: " + e);
			}
			// Every command, even an unknown or failed one, is followed by 800 ms of the app
			// running, so its reactions are printed before the next line is read.
			settle(800);
			// When follow() has removed the last screen, the app has no activity left and the
			// console stops.
			if (stack.isEmpty()) {
				System.out.println("the app has closed");
				break;
			}
		}
		server.stop();
	}

	private Activity top() {
		// The stack must not be empty. The command loop ensures this by ending as soon as the
		// stack empties.
		return stack.get(stack.size() - 1).controller.get();
	}

	private void open(Intent intent, int requestCode) throws Exception {
		// An implicit intent has no component in this app, so it is only printed, as if another
		// app would handle it.
		if (intent.getComponent() == null) {
			System.out.println("intent for another app: " + intent);
			return;
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// A singleTask screen already open comes back to the front with the new intent, as on a phone.
		if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
				== ActivityInfo.LAUNCH_SINGLE_TASK) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).controller.get().getClass() == type) {
					// The screens above the match are only marked finishing here, and follow()
					// removes them later. The matching screen stays and receives the new intent
					// without being created again.
					for (int j = stack.size() - 1; j > i; j--) {
						stack.get(j).controller.get().finish();
					}
					stack.get(i).controller.newIntent(intent);
					return;
				}
			}
		}
		// The old top is paused and stopped only while it is not finishing. A finishing one is
		// left for follow() to tear down.
		if (!stack.isEmpty() && !top().isFinishing()) {
			stack.get(stack.size() - 1).controller.pause().stop();
		}
		Screen screen = new Screen();
		screen.requestCode = requestCode;
		stack.add(screen);
		screen.controller = Robolectric.buildActivity(type, intent);
		lastOpened = screen.controller.get();
		// setup() takes the screen through create, start, resume and becoming visible. Activities
		// it starts along the way are picked up by the next follow().
		screen.controller.setup();
		System.out.println("-> " + type.getSimpleName());
	}

	/** Follows what the app did: activities it started, activities that finished (with their results). */
	private void follow() throws Exception {
		boolean changed = true;
		// Passes repeat until one finds nothing new, because opening or closing one screen can
		// make the app start or finish another.
		while (changed) {
			changed = false;
			ShadowActivity.IntentForResult next = shadowOf(lastOpened).getNextStartedActivityForResult();
			if (next != null) {
				open(next.intent, next.requestCode);
				changed = true;
				// Activities the app started are handled one at a time, and the scan starts over
				// after each.
				continue;
			}
			// The scan runs from the top down, so removing index i does not shift the indexes
			// still to be visited.
			for (int i = stack.size() - 1; i >= 0; i--) {
				Screen screen = stack.get(i);
				Activity activity = screen.controller.get();
				if (activity.isFinishing() || activity.isDestroyed()) {
					// Only the screen that was on top hands back a result and brings back the one
					// beneath it. Closing a screen lower down leaves the visible one alone.
					boolean wasTop = i == stack.size() - 1;
					stack.remove(i);
					// An activity that has already destroyed itself is only dropped from the
					// stack. One that is only finishing is taken through pause, stop and destroy.
					if (!activity.isDestroyed()) {
						screen.controller.pause().stop().destroy();
					}
					System.out.println("<- " + activity.getClass().getSimpleName() + " closed");
					if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
						// A request code of -1 means the screen was started without asking for a
						// result, so nothing is delivered.
						if (screen.requestCode >= 0) {
							// onActivityResult is protected, so it is called by reflection with
							// what the closed screen passed to setResult, for example RESULT_OK
							// and its data Intent.
							ReflectionHelpers.callInstanceMethod(Activity.class, top(), "onActivityResult",
									ReflectionHelpers.ClassParameter.from(int.class, screen.requestCode),
									ReflectionHelpers.ClassParameter.from(int.class, shadowOf(activity).getResultCode()),
									ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(activity).getResultIntent()));
						}
						// restart() then resume() is the path a stopped activity takes when it
						// comes back to the front.
						stack.get(stack.size() - 1).controller.restart().resume();
					}
					changed = true;
				}
			}
		}
		Intent started;
		// Starts are handled before stops. A service that was started and stopped in the same pass
		// is therefore created, started and then destroyed.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			runService(started);
		}
		Intent stopped;
		while ((stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
			// A stop request for a service that this console never ran finds no controller and is
			// ignored.
			ServiceController<? extends Service> controller = stopped.getComponent() == null ? null
					: services.remove(stopped.getComponent().getClassName());
			if (controller != null) {
				controller.destroy();
			}
		}
		List<Notification> notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		for (int i = notificationsShown; i < notifications.size(); i++) {
			Bundle extras = notifications.get(i).extras;
			System.out.println("notification: " + extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
					+ extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		notificationsShown = notifications.size();
		for (Iterator<ShadowMediaPlayer> it = players.iterator(); it.hasNext(); ) {
			ShadowMediaPlayer player = it.next();
			// Each player is reported once. A started player is printed and dropped, an ended one
			// is dropped without being printed, and the others wait for a later pass.
			if (player.getState() == ShadowMediaPlayer.State.STARTED) {
				// The URL is read from a private field of DataSource. The duration comes from
				// fetchMedia in milliseconds and is printed in whole seconds, so 4500 shows as "4
				// s".
				System.out.println("playing: " + ReflectionHelpers.getField(player.getDataSource(), "dataSource") + " ("
						+ player.getDurationRaw() / 1000 + " s)");
			}
			if (player.getState() == ShadowMediaPlayer.State.STARTED || player.getState() == ShadowMediaPlayer.State.END) {
				it.remove();
			}
		}
		Toast toast = ShadowToast.getLatestToast();
		// Only the latest toast is printed, so if several appeared during one pass, only the last
		// one is shown.
		if (ShadowToast.shownToastCount() > toastsShown) {
			toastsShown = ShadowToast.shownToastCount();
			String text = ShadowToast.getTextOfLatestToast();
			// A toast built from a custom view has no plain text, so the texts inside its view are
			// collected instead.
			if ((text == null || text.isEmpty()) && toast.getView() != null) {
				StringBuilder texts = new StringBuilder();
				collectTexts(toast.getView(), texts);
				text = texts.toString().trim();
			}
			System.out.println("toast: " + text);
		}
	}

	private void runService(Intent intent) throws Exception {
		if (intent.getComponent() == null) {
			return;
		}
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> controller = services.get(name);
		// Each service class is created once. Later starts go to the same instance, as on a phone.
		if (controller == null) {
			@SuppressWarnings("unchecked")
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
			controller = Robolectric.buildService(type, intent).create();
			services.put(name, controller);
		}
		// withIntent makes the running service see the newest intent before onStartCommand is
		// called with flags 0.
		controller.withIntent(intent).startCommand(0, ++startId);
	}

	/** Lets ms of real time pass on the main looper, following the app as it goes. */
	private void settle(long ms) throws Exception {
		// Each round runs 20 ms of looper time, draws, calls follow() and sleeps 20 ms of real
		// time. This lets background threads such as network answers post while the looper clock
		// keeps pace with the wall clock. Because of the do-while, settle(0) still runs one round.
		// The loop stops early once the app has closed.
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawFrame();
			follow();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end && !stack.isEmpty());
	}

	/**
	 * The phone's display: a window in which a view animates is drawn at this frame's time, so the animation moves on
	 * and its end reaches the view (one frame after the animation has ended, as on a phone).
	 */
	private void drawFrame() {
		for (View root : windows()) {
			root = root.getRootView();
			// remove() both checks and clears whether the window was animating in the last frame.
			// The window is added back only while it is still animating, so it gets one more draw
			// after its animation ends.
			boolean running = animating(root), ran = animatedWindows.remove(root);
			if (running) {
				animatedWindows.add(root);
			}
			// A window that is not attached or has zero size is skipped, because
			// TestSupport.drawFrame creates a bitmap of the window's size, and Android rejects a
			// bitmap with a zero dimension.
			if ((running || ran) && root.isAttachedToWindow() && root.getWidth() > 0 && root.getHeight() > 0) {
				TestSupport.drawFrame(root);
			}
		}
	}

	private static boolean animating(View view) {
		// An animation that has not started yet also has hasEnded() false, so it counts as
		// running.
		if (view.getAnimation() != null && !view.getAnimation().hasEnded()) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (animating(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The windows a user sees, front first: a popup, a dialog, the top activity. */
	private List<View> windows() {
		List<View> roots = new ArrayList<View>();
		// Only the latest popup and the latest dialog are looked at, and each only while it is
		// showing.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			roots.add(popup.getContentView());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			roots.add(dialog.getWindow().getDecorView());
		}
		if (!stack.isEmpty()) {
			roots.add(top().getWindow().getDecorView());
		}
		return roots;
	}

	/** A view by id name (the app's ids, then android's; one on screen first), else by its text. */
	private View find(String name) {
		Application app = RuntimeEnvironment.getApplication();
		// getIdentifier returns 0 when no id has that name. The app's ids are tried before
		// android's ids of the same name.
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(name, "id", "android");
		}
		// Windows are searched front first. Within each window, the first id match that shows on
		// screen wins, then any id match, then a visible view whose text equals the name.
		for (View root : windows()) {
			View view = id == 0 ? null : shownById(root, id);
			if (view == null && id != 0) {
				view = root.findViewById(id);
			}
			if (view == null) {
				view = findByText(root, name);
			}
			if (view != null) {
				return view;
			}
		}
		return null;
	}

	/** The first view with this id that shows on screen (an opened list row's action, not a closed row's). */
	private static View shownById(View view, int id) {
		// getGlobalVisibleRect returns false when no part of the view shows on screen, for example
		// a view clipped inside a row that is closed.
		if (view.getId() == id && view.getGlobalVisibleRect(new Rect())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = shownById(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps a view as a finger would: the view, else the list row it sits in, else its nearest clickable parent. */
	private String tap(View view) {
		if (view == null) {
			return "no such view";
		}
		if (view instanceof ImageMoreCircle) { // a home tile keeps its own click listener
			view.performClick();
			return "tapped";
		}
		View target = view;
		// The loop climbs to the nearest clickable ancestor. If it meets a list on the way, the
		// child just below the list is the row, and the tap becomes an item click at that row's
		// position.
		while (!target.isClickable() && target.getParent() instanceof View) {
			if (target.getParent() instanceof AbsListView) {
				AbsListView list = (AbsListView) target.getParent();
				int position = list.getPositionForView(target);
				list.performItemClick(target, position, list.getItemIdAtPosition(position));
				return "tapped item " + position;
			}
			target = (View) target.getParent();
		}
		// performClick returns true only if a click listener ran. When the climb reaches the root
		// without finding a clickable view, the root is clicked.
		return target.performClick() ? "tapped" : "tapped (no listener)";
	}

	/**
	 * A finger pressed at the middle of the view, moved by dx, dy pixels in a few steps and lifted: touch events
	 * dispatched to the view's window.
	 */
	private String drag(View view, int dx, int dy) {
		if (view == null) {
			return "no such view";
		}
		View root = view.getRootView();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Events go to the root, so the finger starts at the view's centre in window coordinates.
		// For example, a 100x40 view at (20, 300) starts at (70, 320).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(root, down, MotionEvent.ACTION_DOWN, x, y);
		// Ten moves, each a tenth of the way. With dy = -200, y changes by -20 per step and
		// reaches the full offset on the tenth move.
		for (int i = 1; i <= 10; i++) {
			touch(root, down, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the finger rests, so nothing flings on
		touch(root, down, MotionEvent.ACTION_UP, x + dx, y + dy);
		return "dragged";
	}

	private static void touch(View root, long down, int action, float x, float y) {
		// Every event carries the same down time, which marks them as one gesture. The event time
		// is the current time, and 20 ms of looper time after each event spaces the moves apart.
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		root.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/**
	 * What the phone's player finds at a source: the file fetched from its address with the app's token, its length
	 * from the WAV header; none (the app's setDataSource fails) when the server does not give it.
	 */
	private static ShadowMediaPlayer.MediaInfo fetchMedia(DataSource source) {
		String url = ReflectionHelpers.getField(source, "dataSource");
		try {
			// Proxy.NO_PROXY bypasses the http.proxyHost that run() set, so the request goes
			// straight to the URL.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
			connection.setRequestProperty("token", MyApplication.token);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			byte[] data = bytes.toByteArray();
			// A WAV file starts with a 44-byte header that begins with "RIFF". Shorter data, or
			// data in another format, gives no media.
			if (data.length < 44 || !"RIFF".equals(new String(data, 0, 4, StandardCharsets.US_ASCII))) {
				return null;
			}
			// byte rate at 28, size of the samples at 40
			ByteBuffer wav = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
			// Duration in ms is the sample size × 1000 / byte rate, computed in long arithmetic to
			// avoid overflow. For example, 160000 bytes at 16000 bytes/s gives 10000 ms. A byte
			// rate of 0 throws ArithmeticException, which the catch below turns into null.
			return new ShadowMediaPlayer.MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), 0);
		} catch (Exception e) {
			return null;
		}
	}

	private View findByText(View view, String text) {
		// Invisible and gone subtrees are skipped entirely. A match needs the trimmed text to be
		// equal, including case, and a tile matches on its body text.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof ImageMoreCircle && text.equals(((ImageMoreCircle) view).getData().getBodyText())) {
			return view;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findByText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void printScreen() {
		// The header names the top activity's full class, or "(closed)" once the stack is empty.
		// One block of texts follows for each window, front first.
		System.out.println("== " + (stack.isEmpty() ? "(closed)" : top().getClass().getName()));
		for (View root : windows()) {
			StringBuilder texts = new StringBuilder();
			collectTexts(root, texts);
			System.out.println(texts.toString().trim());
			System.out.println("--");
		}
	}

	private void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView) {
			// A WebView's page is not made of child views, so only its URL is listed.
			texts.append("(web page) ").append(((WebView) view).getUrl()).append('\n');
		}
		if (view instanceof ImageMoreCircle) {
			texts.append("(tile) ").append(((ImageMoreCircle) view).getData().getBodyText()).append('\n');
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (view instanceof CompoundButton) {
				// A CompoundButton is a TextView, so its state is added to its label, for example
				// "Sound (on)". A switch with no label still prints as " (on)".
				text = text + (((CompoundButton) view).isChecked() ? " (on)" : " (off)");
			}
			if (text.length() > 0) {
				// Only views with a positive id get a [name] prefix. safeIdName returns an empty
				// string when the id has no resource entry, and then no prefix is added.
				String idName = view.getId() > 0 ? safeIdName(view) : "";
				texts.append(idName.isEmpty() ? "" : "[" + idName + "] ").append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}

	private String safeIdName(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (Exception e) {
			return "";
		}
	}

	private void shot(String file) throws Exception {
		View root = top().getWindow().getDecorView();
		// Each side is at least 1 pixel, because createBitmap rejects zero sizes before layout has
		// run.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View decor = dialog.getWindow().getDecorView();
			Canvas canvas = new Canvas(bitmap);
			// The dialog is drawn centred over the activity by shifting the canvas by half the
			// size difference. For example, a 900-wide dialog on a 1080-wide screen shifts 90 px
			// to the right.
			canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
			decor.draw(canvas);
		}
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so Android ignores the quality value of 100 for this format.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
