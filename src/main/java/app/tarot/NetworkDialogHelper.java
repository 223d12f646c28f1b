/*
 * Checks for a connected network and shows a dialog that cannot be cancelled, whose only button
 * sends the user back to SplashActivity. The dialog is built from the passed context. It is shown
 * only if the helper's own context, which must be an Activity, is not destroyed.
 */
package app.tarot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvotor.R;
import com.jalvotor.SplashActivity;

public class NetworkDialogHelper {

  private final Context context;

  public NetworkDialogHelper(Context context) {
    this.context = context;
  }

  private void restartSplash(final AlertDialog.Builder dialog, final Activity activity,
                             DialogInterface dialogBox, int id) {
    // create() builds a new dialog instance, so this cancel acts on that new instance and not on
    // the one that was shown.
    dialog.create().cancel();
    Intent intent = new Intent(context, SplashActivity.class);
    // CLEAR_TOP removes activities above an existing SplashActivity in the task, and then the
    // current activity is finished.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
    activity.finish();
  }

  public boolean isNetworkConnected() {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null) {
      // Any network in the CONNECTED state is enough; a null ConnectivityManager gives false.
      for (NetworkInfo netInfo : connectivityManager.getAllNetworkInfo()) {
        if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
          return true;
        }
      }
    }
    return false;
  }

  public void showNoInternetDialog(
      Activity act, Context con, String titleStr, String messageStr, Boolean success) {
    final AlertDialog.Builder dialog = new AlertDialog.Builder(con);
    // A null success would throw on unboxing when the icon is chosen.
    dialog.setTitle(titleStr)
        .setMessage(messageStr)
        .setCancelable(false)
        .setIcon(success ? R.drawable.success : R.drawable.fail)
        .setPositiveButton(con.getResources().getString(R.string.no_internet_ok),
                           (dialogBox, id) -> {
                             restartSplash(dialog, act, dialogBox, id);
                           }
        );
    // The check uses the context this helper was created with.
    if (!((Activity) context).isDestroyed()) {
      dialog.show();
    }
  }
}
