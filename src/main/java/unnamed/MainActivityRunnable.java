/*
 * Runs one of many MainActivity actions, chosen by an integer code, on behalf of whoever posts it.
 * The actions include reloads, view visibility changes, the pairing approval dialog, BLE commands,
 * Wi-Fi credential handling, rejoins and the failed-join dialog. Each case reads and updates
 * activity fields such as pairingDialog, blinkAnimator, bleChannel and wifiJoiner directly, so the
 * cases share that state. Case 17 posts action 5 to activity.handler once its rejoin attempts run
 * out.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnerex.galnerex_mobile.R;

import dev.ellenex.osmosis.ui.MainActivity;

public final class MainActivityRunnable implements Runnable {
   public final int action;
   public final MainActivity activity;

   /**
    * The boolean is ignored. Both constructors store the same two fields and differ only in
    * argument order.
    */
   public MainActivityRunnable(MainActivity activity, int action, boolean ignored) {
      this.action = action;
      this.activity = activity;
   }

   public MainActivityRunnable(int action, MainActivity activity) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void run() {
      int action = this.action;
      boolean sent = false;
      MainActivity activity = this.activity;
      View view;
      CompatAlertDialog dialog;
      AlertDialogBuilder builder;
      DialogParams params;
      BleChannel channel;
      String text;
      switch(action) {
      case 0:
         activity.reload(null, true);
         return;
      case 1:
         View spinner = activity.findViewById(R.id.loadMoreSpinner);
         if(spinner != null) {
            spinner.setVisibility(View.GONE);
         }

         return;
      case 2:
         activity.refreshState();
         return;
      case 3:
         // The pairing dialog is built only while the activity is neither finishing nor destroyed.
         if(!activity.isFinishing() && !activity.isDestroyed()) {
            // Any earlier pairing dialog is dismissed first, so pairingDialog tracks only one open
            // dialog.
            dialog = activity.pairingDialog;
            if(dialog != null) {
               dialog.dismiss();
            }

            builder = new AlertDialogBuilder(activity);
            params = (DialogParams)builder.data;
            String title = activity.getString(R.string.pairing_approval_title, new Object[]{activity.selectedCamera.name});
            params.title = title;
            // The dialog cannot be dismissed by back or an outside tap. The negative button,
            // ActivityDialogAction 1, is the way out.
            params.cancelable = false;
            builder.setNegativeButton(R.string.cancel, new ActivityDialogAction(1, activity));
            // Drones get a custom layout with a blinking powerBlink view. Other cameras get a
            // plain text message.
            if(activity.selectedCamera.isDrone) {
               View content = activity.getLayoutInflater().inflate(R.layout.dialog_drone_approval, null);
               ((TextView)content.findViewById(R.id.approvalText)).setText(activity.getString(R.string.drone_approval_message));
               View blink = content.findViewById(R.id.powerBlink);
               blink.getClass();
               // The old animator is cancelled before it is replaced, so two animators never drive
               // the same view.
               Animator previous = activity.blinkAnimator;
               if(previous != null) {
                  previous.cancel();
               }

               // Alpha runs from 1 to 0.15 over 900 ms. Repeat mode 2 is REVERSE and count -1 is
               // INFINITE, so the view pulses until case 5 cancels it.
               ObjectAnimator blinkAnimator = ObjectAnimator.ofFloat(blink, View.ALPHA, new float[]{1.0F, 0.15F});
               blinkAnimator.setDuration(900L);
               blinkAnimator.setRepeatMode(2);
               blinkAnimator.setRepeatCount(-1);
               blinkAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
               blinkAnimator.start();
               activity.blinkAnimator = blinkAnimator;
               params.view = content;
            } else {
               params.message = ((DialogParams)builder.data).context.getText(R.string.pairing_approval_message);
            }

            activity.pairingDialog = builder.show();
         }

         return;
      case 4:
         activity.startDiscovery();
         return;
      case 5:
         // Case 5 always clears the blink animator and the pairing dialog. The rest of the case
         // runs only while the activity is still alive.
         Animator running = activity.blinkAnimator;
         if(running != null) {
            running.cancel();
         }

         activity.blinkAnimator = null;
         dialog = activity.pairingDialog;
         if(dialog != null) {
            dialog.dismiss();
         }

         activity.pairingDialog = null;
         if(activity.isFinishing() || activity.isDestroyed()) {
            return;
         }

         view = activity.gridGroup;
         if(view == null) {
            Equality.throwUninitialized("gridGroup");
            throw null;
         }

         // A visible grid means a session is open: stop the link, release
         // Wi-Fi, drop the adapter, then show the camera list.
         if(view.getVisibility() == View.VISIBLE) {
            MainActivity.log("Camera link lost — returning to camera list.");
            CameraLink link = activity.cameraLink;
            if(link != null) {
               link.stop();
            }

            WifiJoiner joiner = activity.wifiJoiner;
            if(joiner != null) {
               joiner.release();
            }

            RecyclerView grid = activity.grid;
            if(grid == null) {
               Equality.throwUninitialized("grid");
               throw null;
            }

            // The adapter is detached from the grid before the activity's reference to it is
            // cleared.
            grid.setAdapter(null);
            activity.adapter = null;
            activity.showCameraList();
         } else {
            MainActivity.log("Disconnected.");
            // The status reset is skipped while the activity is closing.
            if(!activity.isClosing) {
               activity.setStatus(0);
            }
         }

         return;
      case 6:
         activity.beginConnection();
         return;
      case 7:
         channel = activity.bleChannel;
         if(channel != null) {
            // With no channel nothing is sent, but the wake log line below is still written.
            channel.send(HandshakeData.buildPacket(83, 16, new byte[]{0, 0, 0, 0}, CameraSession.ROUTE, 32851));
         }

         MainActivity.log("sent 0x53/0x10 (wake)");
         return;
      case 8:
         channel = activity.bleChannel;
         if(channel != null) {
            channel.send(HandshakeData.buildCommand(7, 32775));
         }

         return;
      case 9:
         channel = activity.bleChannel;
         if(channel != null) {
            channel.send(HandshakeData.buildCommand(14, 32782));
         }

         return;
      case 10:
         // Case 10 chooses how to get Wi-Fi credentials when none came over BLE. Activation states
         // 0 and 2 show a not-activated dialog. Other states use a non-empty saved password, or
         // else prompt for one when apName is known. With neither, the case ends without action.
         if(activity.isClosing) {
            return;
         }

         String network = activity.apName;
         int state = activity.activationState;
         if(state != 0 && state != 2) {
            if(activity.wifiPassword.length() > 0) {
               MainActivity.log("No BLE creds — using the saved password.");
               activity.joinWithSavedPassword();
               return;
            }

            if(network != null) {
               MainActivity.log("No BLE creds — asking for the password.");
               activity.askForPassword(network, new PasswordCallback(activity, network, 0));
               return;
            }
         } else {
            MainActivity.log("Camera is " + MainActivity.activationStateName(state) + " — it has never been activated, so it has no WiFi AP to join.");
            builder = new AlertDialogBuilder(activity);
            text = activity.getString(R.string.camera_not_activated_title, new Object[]{activity.getCameraName()});
            params = (DialogParams)builder.data;
            params.title = text;
            params.message = ((DialogParams)builder.data).context.getText(R.string.camera_not_activated_message);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
            return;
         }
         break;
      case 11:
         // Each worker thread gets a fresh generation number: a counter at 4 gives this WifiTask
         // 5.
         int generation = activity.sessionCounter.incrementAndGet();
         Thread worker = new Thread(new WifiTask(generation, 1, activity));
         worker.start();
         return;
      case 12:
         activity.joinWifi(activity.wifiSsid, activity.wifiPassword);
         return;
      case 13:
         // sent stays false when no channel exists, so the log shows ok=false for a missing
         // channel as well as for a failed send.
         byte[] packet = HandshakeData.buildPairingPin(2, activity.pairingPin, activity.getClientId());
         channel = activity.bleChannel;
         if(channel != null) {
            sent = channel.send(packet);
         }

         MainActivity.log("sent SetPairingPIN(pin=\"" + activity.pairingPin + "\" id=\"" + StringSplitter.take(activity.getClientId(), 8) + "…\") ok=" + sent);
         return;
      case 14:
         // The PIN is re-sent only when the device is not paired, pairingStatus still equals -99,
         // and a BLE channel exists.
         if(!activity.isPaired && activity.pairingStatus == -99 && activity.bleChannel != null) {
            MainActivity.log("pairing: no reply yet — re-sending SetPairingPIN");
            channel = activity.bleChannel;
            if(channel != null) {
               channel.send(HandshakeData.buildPairingPin(2, activity.pairingPin, activity.getClientId()));
            }
         }

         return;
      case 15:
         activity.reload(null, true);
         return;
      case 16:
         view = activity.progressArea;
         if(view == null) {
            Equality.throwUninitialized("progressArea");
            throw null;
         }

         // INVISIBLE keeps the layout space.
         view.setVisibility(View.INVISIBLE);
         return;
      case 17:
         // The flag is cleared on every path through this case, including the early returns below.
         activity.wifiRejoinPending = false;
         if(!activity.offloadActive) {
            return;
         }

         // resumeAfterRejoin is set only when a download was in progress.
         if(activity.isDownloading) {
            activity.resumeAfterRejoin = true;
         }

         int attempts = activity.rejoinAttempts;
         // At most 3 rejoins: with rejoinAttempts at 2 the counter becomes 3 and the log reads
         // "attempt 3/3". The next run sees 3 and posts action 5 instead.
         if(attempts >= 3) {
            MainActivity.log("WiFi: AP gone and 3 rejoin attempts used — giving up, back to the camera list");
            activity.handler.post(new MainActivityRunnable(activity, 5, false));
            return;
         }

         MainActivity.log("WiFi: AP gone — rejoining (attempt " + (activity.rejoinAttempts = attempts + 1) + "/3)");
         WifiJoiner rejoiner = activity.wifiJoiner;
         if(rejoiner != null) {
            String ssid = rejoiner.ssid;
            if(ssid != null) {
               WifiNetworkCallback callback = rejoiner.callback;
               if(callback != null) {
                  // The old network callback is unregistered before rejoining. Any exception is
                  // swallowed, so the rejoin still runs, and the callback field is cleared
                  // afterwards.
                  try {
                     rejoiner.connectivityManager.unregisterNetworkCallback(callback);
                  } catch (Throwable ignored) {
                  }
               }

               rejoiner.callback = null;
               // The rejoin reuses the joiner's stored SSID, password and hidden flag.
               rejoiner.join(ssid, rejoiner.password, rejoiner.hidden);
               return;
            }
         }

         MainActivity.log("WiFi: nothing to rejoin");
         return;
      default:
         // The failed-join dialog appears only when the activity is alive and apName has a
         // non-empty saved password. Its positive button reopens password entry, and its negative
         // button returns to the camera list.
         if(!activity.isFinishing() && !activity.isDestroyed()) {
            activity.selectedCamera.getClass();
            activity.setStatus(0);
            String apName = activity.apName;
            if(apName != null && activity.lookupPassword(apName).length() != 0) {
               activity.selectedCamera.getClass();
               text = activity.getString(R.string.wifi_join_failed_message);
               text.getClass();
               builder = new AlertDialogBuilder(activity);
               params = (DialogParams)builder.data;
               String title = activity.getString(R.string.couldnt_join_wifi, new Object[]{activity.wifiSsid});
               params.title = title;
               params.message = text;
               builder.setPositiveButton(R.string.reenter_password, new PasswordDialogAction(activity, apName, 2));
               builder.setNegativeButton(R.string.back_to_cameras, new ActivityDialogAction(2, activity));
               params.cancelable = false;
               builder.show();
            }
         }

      }
   }
}
