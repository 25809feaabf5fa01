/*
 * Shows the detail screen for one catalogue item taken from the fragment arguments, and lets the
 * user play an audio preview, download the item's file, or send the item's SMS keyword to its
 * short code. onCreateView binds the views, fills them from the "object" and "source_category"
 * arguments, and wires the listeners; the subscribe button leads to sendTextMsg. Items with
 * content type "downloads" in category "10" are queued with DownloadManager, and the download
 * state is written to shared preferences; all other items go down the SMS path, where the SIM
 * choice depends on which SIMs TelephonyInfo reports ready. The MediaPlayer and the two SMS result
 * receivers last across taps and are released in onDestroy.
 */
package com.evsatix.pinoy.fragment;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.base.BaseFragment;
import com.evsatix.pinoy.interfaces.OnDataPass;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.model.CategoryItem;
import com.evsatix.pinoy.settings.AppInfo;
import com.evsatix.pinoy.utilities.DialogUtil;
import com.evsatix.pinoy.utilities.LetterSpacingTextView;
import com.evsatix.pinoy.utilities.SimUtil;
import com.evsatix.pinoy.utilities.TelephonyInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The host must be a MainActivity that implements OnDataPass, because both casts below assume it.
 */
public class CategoryDetailedFragment extends BaseFragment {

	private static final String TAG = "CategoryDetailedFragment";

	private MediaPlayer mPlayer;
	/**
	 * Becomes true only after prepareAsync completes, and it decides whether a preview tap loads
	 * the source or simply resumes. After an error reset it is still false, so the next tap loads
	 * the source again.
	 */
	private boolean isPrepared = false;

	private Button btnSubscribe;
	private ImageView btnPreview, btnBack, img;
	private TextView tvTitle, tvShortDesc;
	private LetterSpacingTextView tvLongDesc;

	private View view;
	private Bundle bundle;
	private MainActivity mScreen;
	private CategoryItem item;
	private String serviceName, contentType, source;

	/**
	 * Holds the host activity and receives the argument bundle from setViews.
	 */
	private OnDataPass dataPasser;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException at attach time if the host does not implement OnDataPass.
		dataPasser = (OnDataPass) activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order of the next calls matters: setViews writes into the views that setResources
		// finds, and setListeners needs btnBack, which setViews fetches from the activity.
		view = inflater.inflate(R.layout.fragment_category_detailed, container, false);
		setResources();
		setViews();
		setListeners();

		return view;
	}

	private void setResources() {
		img = (ImageView) view.findViewById(R.id.img_source);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvShortDesc = (TextView) view.findViewById(R.id.tv_short_desc);
		tvLongDesc = (LetterSpacingTextView) view.findViewById(R.id.tv_long_desc);
		btnSubscribe = (Button) view.findViewById(R.id.btn_subscribe);
		btnPreview = (ImageView) view.findViewById(R.id.btn_preview);
	}

	private void setViews() {
		bundle = getArguments();
		mScreen = (MainActivity) getActivity();

		btnBack = mScreen.btnBack();

		// Defaults to "" when the key is missing, so the toUpperCase and equalsIgnoreCase calls
		// below do not dereference null.
		source = bundle.getString("source_category", "");
		mScreen.getTextView().setText(source.toUpperCase());
		dataPasser.passBundle(bundle);

		// The "object" parcelable must be present, because its getters are called right away with
		// no check.
		item = bundle.getParcelable("object");
		tvTitle.setText(item.getServiceName());
		tvShortDesc.setText(item.getShortDescription());
		tvLongDesc.setText(item.getLongDescription());
		tvLongDesc.setSpacing(2);

		// Picks the background drawable from the case-insensitive source name. For example,
		// "balita" gives item_blue, and any name not listed falls through to item_orange.
		int imgResId = 0;

		if (source.equalsIgnoreCase("Musika")) {
			imgResId = R.drawable.item_purple;
		} else {
			if (source.equalsIgnoreCase("Balita")) {
				imgResId = R.drawable.item_blue;
			} else if (source.equalsIgnoreCase("Pangpatawa")) {
				imgResId = R.drawable.item_orange;
			} else {
				if (source.equalsIgnoreCase("Kapalaran")) {
					imgResId = R.drawable.item_red;
				} else if (source.equalsIgnoreCase("Panggabay") || source.equalsIgnoreCase("Pangkaalaman")) {
					imgResId = R.drawable.item_blue;
				} else if (source.equalsIgnoreCase("Paglalarawan")) {
					imgResId = R.drawable.item_orange;
				} else if (source.equalsIgnoreCase("Payo")) {
					imgResId = R.drawable.item_purple;
				} else {
					imgResId = R.drawable.item_orange;
				}
			}
		}

		serviceName = item.getServiceName();
		contentType = item.getContentType();

		// These label checks run in order, so a "downloads" content type overrides the earlier
		// labels. A dictionary item whose content type is downloads therefore shows "DOWNLOAD".
		// When no check matches, the button keeps the text from the layout.
		if (serviceName.equalsIgnoreCase("dictionary")) {
			btnSubscribe.setText("GET DEFINITION");
		}

		if (serviceName.equalsIgnoreCase("Weather")) {
			btnSubscribe.setText("SUBSCRIBE");
		}

		if (contentType.equalsIgnoreCase("downloads")) {
			btnSubscribe.setText("DOWNLOAD");
		}

		img.setImageResource(imgResId);

		// One player is created per view creation and released in onDestroy.
		mPlayer = new MediaPlayer();

		// The preview button appears only if the preview URL is neither empty nor the literal
		// "null" and the category is not "10". Category "10" items, which take the download path,
		// never show a preview button.
		if (!item.getPreview().equals("") && !item.getPreview().equals("null") && !item.getCategoryId().equalsIgnoreCase("10") && item != null) {
			btnPreview.setVisibility(View.VISIBLE);
		} else {
			btnPreview.setVisibility(View.GONE);
		}
	}

	private void setListeners() {
		btnSubscribe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts on the item, and on the contentType field, both set in setViews.
				sendTextMsg(item);
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		btnPreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap while playing pauses. Otherwise the tap either prepares the player or
				// resumes it, depending on isPrepared.
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					btnPreview.setImageResource(R.drawable.ic_play_tab);
				} else {
					// The dialog cannot be cancelled by the user, so it stays up until onPrepared,
					// onError or the IOException handler dismisses it.
					if (!isPrepared) {
						final ProgressDialog pDialog = new ProgressDialog(getContext());
						pDialog.setMessage("Buffering");
						pDialog.setCancelable(false);
						pDialog.show();

						try {
							// setDataSource can throw IOException for an unreachable source. The
							// catch below dismisses the dialog so the screen does not stay
							// blocked.
							mPlayer.setDataSource(item.getPreview());
							mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
							mPlayer.prepareAsync();

							mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer player) {
									// Set before start so that later taps resume with start() and
									// do not try to prepare again.
									isPrepared = true;
									pDialog.dismiss();

									player.start();
									btnPreview.setImageResource(R.drawable.ic_pause_tab);
									Log.d(TAG, "prepared na");
								}
							});

							mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer player) {
									// isPrepared stays true after completion, so the next tap goes
									// to the start() branch and the player plays from the
									// beginning.
									btnPreview.setImageResource(R.drawable.ic_play_tab);
								}
							});

							// A preview that cannot be reached or played closes the dialog, and the
							// reset player lets a later tap try again.
							mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

								@Override
								public boolean onError(MediaPlayer player, int what, int extra) {
									pDialog.dismiss();
									player.reset();
									// Returning true marks the error as handled, so MediaPlayer
									// does not call the completion listener as well.
									return true;
								}
							});

						} catch (IOException e) {
							e.printStackTrace();
							pDialog.dismiss();
						}
					} else {
						// Resumes a paused or completed player without preparing it again.
						mPlayer.start();
						btnPreview.setImageResource(R.drawable.ic_pause_tab);
					}
				}
			}
		});

	}

	/**
	 * Static, so the download manager and the latest enqueue ID are shared by every instance of
	 * the fragment. The ID is also saved in preferences as "refId".
	 */
	public static DownloadManager downloadManager;
	public static long downloadReference;

	/** The SMS result receivers of the last tap, unregistered at the next tap and in onDestroy. */
	private BroadcastReceiver sentReceiver, deliveredReceiver;

	/**
	 * Either queues the item's mp3 for download behind a confirmation dialog, or sets up SMS send
	 * and delivery receivers and then asks which ready SIM to use before sending the keyword.
	 */
	private void sendTextMsg(final CategoryItem item) {
		final SharedPreferences sp = AppInfo.getInstance().getSharedPreferences(getContext());

		// Both conditions must hold. A "downloads" item in any other category goes down the SMS
		// branch.
		if (contentType.equalsIgnoreCase("downloads") && item.getCategoryId().equalsIgnoreCase("10")) {
			final String mp3Name = item.getServiceName().concat(".mp3");

			// For example, a service named "Song" gives "<download path>Praise/Song.mp3".
			final String dir = AppInfo.getInstance().getDownloadPath() + "Praise/" + mp3Name;

			Log.d(TAG, "path: " + dir);

			new File(dir);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("Are you sure you want to download " + mp3Name + "?");
			builder.setCancelable(false);

			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
					String preview = item.getPreview();
					// The preview URL of the file being downloaded is kept under
					// "currentFileDownloading". A match means this URL is already queued, so a
					// toast is shown and nothing is enqueued.
					String currentFile = sp.getString("currentFileDownloading", "");

					if (preview.equalsIgnoreCase(currentFile)) {
						Toast.makeText(getContext(), "File is downloading...", Toast.LENGTH_SHORT).show();
					} else {
						Uri uri = Uri.parse(preview);
						Log.d("shet", "preview: " + preview);
						DownloadManager.Request request = new DownloadManager.Request(uri);

						AppInfo.getInstance().getDownloadPath();

						// Allows Wi-Fi or mobile data, but not roaming.
						request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
						request.setAllowedOverRoaming(false);

						request.setTitle(item.getServiceName());
						request.setDescription("Downloading...");

						// Removing the file name from the path leaves the folder, which is created
						// along with any missing parents.
						File file = new File(dir.replace(mp3Name, ""));
						if (!file.exists()) {
							file.mkdirs();
						}

						try {
							String storageState = Environment.getExternalStorageState();

							if (storageState.equals(Environment.MEDIA_MOUNTED)) {
								// From API 23, the file goes under the path from getSecondaryStoragePath() when
								// that path exists. Otherwise, and on older versions or unmounted
								// storage, it goes to the public "/Praise/" folder.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									String storagePath = AppInfo.getInstance().getSecondaryStoragePath();

									File f = new File(storagePath);

									if (f.exists()) {
										request.setDestinationUri(Uri.fromFile(new File(AppInfo.getInstance().getSecondaryStoragePath() + "Praise/" + File.separator + mp3Name)));
									} else {
										request.setDestinationInExternalPublicDir("/Praise/", mp3Name);
									}
								} else {
									request.setDestinationInExternalPublicDir("/Praise/", mp3Name);
								}
							} else {
								request.setDestinationInExternalPublicDir("/Praise/", mp3Name);
							}

							// enqueue returns the ID that identifies this download in
							// DownloadManager. It is kept in the static field and in preferences.
							downloadReference = downloadManager.enqueue(request);

							// commit writes the three keys at once, so the duplicate check above
							// sees this preview URL on the next tap.
							SharedPreferences.Editor editor = AppInfo.getInstance().getSharedPreferences(getActivity()).edit();
							editor.putBoolean("isDownloading", true);
							editor.putLong("refId", downloadReference);
							editor.putString("currentFileDownloading", preview);
							editor.commit();

							// The dialog is dismissed only after a successful enqueue. When
							// IllegalStateException is thrown, for example because
							// setDestinationInExternalPublicDir cannot use external storage, an
							// alert is shown instead.
							dialog.dismiss();
						} catch (IllegalStateException e) {
							DialogUtil.showAlertDialog(getContext(), "Please mount or insert SD card. ", null);
						}
					}
				}
			});

			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			final AlertDialog alertDialog = builder.create();
			// Makes the back key close the confirmation dialog without choosing Yes or No.
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						alertDialog.dismiss();
						return true;
					}

					return false;
				}
			});

			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					alertDialog.dismiss();
				}
			});

			alertDialog.show();
		} else {
			// With request code 0 and no flags, each tap gets back the same PendingIntent for each
			// action string, so the receivers below match every send.
			String SENT = "SMS_SENT";
			String DELIVERED = "SMS_DELIVERED";

			final PendingIntent sentPI = PendingIntent.getBroadcast(getContext(), 0, new Intent(SENT), 0);
			final PendingIntent deliveredPI = PendingIntent.getBroadcast(getContext(), 0, new Intent(DELIVERED), 0);

			// Both receivers are always assigned together, so checking one is enough.
			// Unregistering them before registering new ones keeps only one pair active, and a
			// single send raises a single toast per result.
			if (sentReceiver != null) {
				getContext().unregisterReceiver(sentReceiver);
				getContext().unregisterReceiver(deliveredReceiver);
			}

			// ---when the SMS has been sent---
			sentReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Result codes not listed here produce no toast.
					switch (getResultCode()) {
						case Activity.RESULT_OK:
							Toast.makeText(context, "Message sent!", Toast.LENGTH_SHORT).show();
							break;
						case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
							Toast.makeText(context, "Message not sent.", Toast.LENGTH_SHORT).show();
							break;
						case SmsManager.RESULT_ERROR_NO_SERVICE:
							Toast.makeText(context, "Message not sent.", Toast.LENGTH_SHORT).show();
							break;
						case SmsManager.RESULT_ERROR_NULL_PDU:
							Toast.makeText(context, "Message not sent.", Toast.LENGTH_SHORT).show();
							break;
						case SmsManager.RESULT_ERROR_RADIO_OFF:
							Toast.makeText(context, "Message not sent.", Toast.LENGTH_SHORT).show();
							break;
					}
				}
			};
			getContext().registerReceiver(sentReceiver, new IntentFilter(SENT));

			// ---when the SMS has been delivered---
			deliveredReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Reports delivery with the same texts used for sending. Codes other than OK
					// and CANCELED are ignored.
					switch (getResultCode()) {
						case Activity.RESULT_OK:
							Toast.makeText(context, "Message sent!", Toast.LENGTH_SHORT).show();
							break;
						case Activity.RESULT_CANCELED:
							Toast.makeText(context, "Message not sent.", Toast.LENGTH_SHORT).show();
							break;
					}
				}
			};
			getContext().registerReceiver(deliveredReceiver, new IntentFilter(DELIVERED));

			final TelephonyInfo telephony = TelephonyInfo.getInstance(getContext());

			telephony.isDualSIM();

			// Which SIM dialog appears depends on these two flags: both ready, only SIM 1, only
			// SIM 2, or neither, which ends with the "No sim card detected." alert.
			boolean isSim1Ready = telephony.isSIM1Ready();
			boolean isSim2Ready = telephony.isSIM2Ready();

			String deviceManufacturer = Build.MANUFACTURER;

			// When both SIMs are ready, SIM 1 sits on the negative button and SIM 2 on the
			// positive. Each opens its own confirmation dialog.
			if (isSim1Ready && isSim2Ready) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());

				dialog.setMessage("Please select the number you would like to use to subscribe to the service.");
				dialog.setCancelable(true);

				// The SIM 1 path sends through the SIM in slot 0, not the default SMS subscription.
				dialog.setNegativeButton("SIM 1", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setMessage("Are you sure you want to subscribe in this service?");
						final EditText input = new EditText(getActivity());

						// Only dictionary items show a text field. The message becomes the prefix
						// plus the typed word, so typing "Home" sends "mywhatis Home".
						if (item.getServiceName().equalsIgnoreCase("dictionary")) {
							input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
							input.setHint("Ex. Home");
							builder.setView(input);
							builder.setMessage("Enter the word you like to define (one word only)");

						} else {
							builder.setMessage("Are you sure you want to subscribe in this service?");
						}
						builder.setCancelable(true);
						// "Yes" sits on the negative button and sends the message; "No" sits on
						// the positive button and only closes the dialog.
						builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								String message = item.getKeyword();

								if (item.getServiceName().equalsIgnoreCase("dictionary")) {
									message = "mywhatis" + " " + input.getText().toString();
								}

								// Slot index 0 is passed to SimUtil along with the same sent and
								// delivered intents that the receivers listen for.
								SimUtil.sendSMS(getContext(), 0, item.getShortCode(), null, message, sentPI, deliveredPI);

								dialog.dismiss();
							}

						});
						builder.setPositiveButton("No", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						AlertDialog confirmAlert = builder.create();
						confirmAlert.show();
					}
				});

				dialog.setPositiveButton("SIM 2", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setMessage("Are you sure you want to subscribe in this service?");
						builder.setCancelable(true);
						final EditText input = new EditText(getActivity());

						if (item.getServiceName().equalsIgnoreCase("dictionary")) {
							input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
							input.setHint("Ex. Home");
							builder.setView(input);
							builder.setMessage("Enter the word you like to define (one word only)");

						} else {
							builder.setMessage("Are you sure you want to subscribe in this service?");
						}

						builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								String message = item.getKeyword();

								if (item.getServiceName().equalsIgnoreCase("dictionary")) {
									message = "mywhatis" + " " + input.getText().toString();
								}

								// From API 22, the sender is found through the active subscription
								// list. If the list is empty, subscriptionId stays 0.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
									android.telephony.SmsManager smsManager;
									List<SubscriptionInfo> subscriptions = SubscriptionManager.from(getContext()).getActiveSubscriptionInfoList();
									int subscriptionId = 0;

									// the last active subscription is used
									for (SubscriptionInfo si : subscriptions) {
										subscriptionId = si.getSubscriptionId();
										Log.d("apipas", "subscriptionId:" + subscriptionId);
									}

									smsManager = android.telephony.SmsManager.getSmsManagerForSubscriptionId(subscriptionId);

									smsManager.sendTextMessage(item.getShortCode(), null, message, sentPI, deliveredPI);
								} else {
									// Below API 22, slot index 1 is passed to SimUtil.
									SimUtil.sendSMS(getContext(), 1, item.getShortCode(), null, message, sentPI, deliveredPI);
								}

								dialog.dismiss();
							}
						});

						builder.setPositiveButton("No", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						AlertDialog confirmAlert = builder.create();
						confirmAlert.show();
					}
				});

				AlertDialog alert = dialog.create();
				alert.show();
			} else if (isSim1Ready) {
				// Only SIM 1 is ready, so the dialog offers just that button.
				AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());

				dialog.setMessage("Please select the number you would like to use to subscribe to the service.");
				dialog.setCancelable(true);

				dialog.setNegativeButton("SIM 1", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setMessage("Are you sure you want to subscribe in this service?");
						builder.setCancelable(true);
						final EditText input = new EditText(getActivity());

						if (item.getServiceName().equalsIgnoreCase("dictionary")) {
							input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
							input.setHint("Ex. Home");
							builder.setView(input);
							builder.setMessage("Enter the word you like to define (one word only)");

						} else {
							builder.setMessage("Are you sure you want to subscribe in this service?");
						}
						builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								String message = item.getKeyword();

								if (item.getServiceName().equalsIgnoreCase("dictionary")) {
									message = "mywhatis" + " " + input.getText().toString();
								}

								// Sends through the default manager of the telephony.gsm package
								// instead of choosing a slot.
								SmsManager smsManager = SmsManager.getDefault();
								smsManager.sendTextMessage(item.getShortCode(), null, message, sentPI, deliveredPI);

								dialog.dismiss();
							}
						});

						builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						AlertDialog confirmAlert = builder.create();
						confirmAlert.show();
					}
				});

				AlertDialog alert = dialog.create();
				alert.show();
			} else if (isSim2Ready) {
				// Only SIM 2 is ready. Sending follows the same subscription or slot-1 logic as
				// the SIM 2 choice in the dual-SIM dialog.
				AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());

				dialog.setMessage("Please select the number you would like to use to subscribe to the service.");
				dialog.setCancelable(true);

				dialog.setNegativeButton("SIM 2", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setMessage("Are you sure you want to subscribe in this service?");
						builder.setCancelable(true);
						final EditText input = new EditText(getActivity());

						if (item.getServiceName().equalsIgnoreCase("dictionary")) {
							input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
							input.setHint("Ex. Home");
							builder.setView(input);
							builder.setMessage("Enter the word you like to define (one word only)");

						} else {
							builder.setMessage("Are you sure you want to subscribe in this service?");
						}

						builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								String message = item.getKeyword();

								if (item.getServiceName().equalsIgnoreCase("dictionary")) {
									message = "mywhatis" + " " + input.getText().toString();
								}

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
									android.telephony.SmsManager smsManager;
									List<SubscriptionInfo> subscriptions = SubscriptionManager.from(getContext()).getActiveSubscriptionInfoList();

									int subscriptionId = 0;

									// the last active subscription is used
									for (SubscriptionInfo si : subscriptions) {
										subscriptionId = si.getSubscriptionId();
										Log.d("apipas", "subscriptionId:" + subscriptionId);
									}
									smsManager = android.telephony.SmsManager.getSmsManagerForSubscriptionId(subscriptionId);

									smsManager.sendTextMessage(item.getShortCode(), null, message, sentPI, deliveredPI);
								} else {
									SimUtil.sendSMS(getContext(), 1, item.getShortCode(), null, message, sentPI, deliveredPI);
								}

								dialog.dismiss();
							}
						});

						builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						AlertDialog confirmAlert = builder.create();
						confirmAlert.show();
					}
				});

				AlertDialog alert = dialog.create();
				alert.show();
			} else {
				DialogUtil.showAlertDialog(getContext(), "No sim card detected.", null);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stops and releases the player made in setViews, then unregisters the last pair of SMS
		// receivers so they do not outlive the fragment.
		mPlayer.stop();
		mPlayer.release();
		mPlayer = null;
		if (sentReceiver != null) {
			getContext().unregisterReceiver(sentReceiver);
			getContext().unregisterReceiver(deliveredReceiver);
		}
		super.onDestroy();
	}
}
