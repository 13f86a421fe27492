/*
 * Lists the device's contacts with check boxes, lets the user filter them by search text, and
 * exports the checked ones by SMS, as a vCard file attached to an email, or as a PDF shared
 * through a chooser. loadContacts fills shownContacts and allContacts with the same ContactItem
 * objects, so the checked flag on each item is the one piece of selection state that the adapter,
 * the select-all box and the bottom bar all read. Each export click copies the checked items with
 * getCheckedUsers and hands them to a background task. Each row's send button also emails that
 * single contact's name and numbers to the address stored under the "email" preference.
 */
package com.cyvaria.fastbackup.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaria.contactbackup.R;

import app.ads.AdManager;
import app.ads.ShownFlags;
import common.app.module.tasks.SmsExportTask;
import app.prefs.PreferenceReader;
import common.core.data.contacts.util.ContactLoader;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import vcard.VcfParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that owns the contact lists, the adapter and the export tasks; the inner classes reach
 * into its fields directly.
 */
public class ShareContactScreen extends AppCompatActivity {
	private ImageView backButton;
	
	/**
	 * Rebuilt from scratch on every updateSelectionBar call, and only its size is read, so its
	 * elements carry no contact data.
	 */
	List<String> selectedIds;
	private String restoreNote = "IMPORTANT: IF YOU ARE RESTORING THE ATTACHMENT ON IPHONE, YOU MUST HAVE TO OPEN IT ON DEFAULT 'MAIL' APP. OTHER APPS WILL FAIL TO RESTORE CONTACTS."+"ANDROID DOWNLOADS .VCF INTO SD CARD.\n\n"
			+ "At the time you need to restore, simply find this mail from your inbox & tap on the attachment from any (!!!) smartphone (iphone, android..) that supports .vcf, All Selected contacts will be added to your phone book in few seconds/minutes (depending on contact list size).";
	/**
	 * After loadContacts both lists hold the same objects in the same order, so a check mark set
	 * through one is seen through the other.
	 */
	List<ContactItem> shownContacts, allContacts;
	List<ShareOption> shareOptions;
	EditText searchEdit;
	RelativeLayout bottomLayout;
	CheckBox selectAllBox;
	/**
	 * Flipped on each click of the select-all box and reset to false in onCreate; row check boxes
	 * do not change it.
	 */
	boolean allSelected;
	Activity activity;
	ContactAdapter adapter;
	ListView listView;
	/**
	 * One list row: name is shown, lookupKey builds the vCard URI during VCF export, and contactId
	 * is used to look up phone numbers. checked is the selection state and starts false.
	 */
	public class ContactItem {
		public String name, lookupKey,contactId;
		boolean checked=false;
		public ContactItem(String name, String lookupKey,String contactId) {
			this.name=name;
			this.lookupKey = lookupKey;
			this.contactId=contactId;
		}
	}
	private class SelectAllListener implements View.OnClickListener {
		public void onClick(View v) {
			allSelected = !allSelected;
			selectAll(ShareContactScreen.this, allSelected);
			updateSelectionBar();
		}
	}
	/**
	 * Sets every item in allContacts to the given state and rebuilds shownContacts from
	 * allContacts. Because both lists hold the same items, the result is the same rows with all
	 * boxes checked or all cleared.
	 */
	static void selectAll(ShareContactScreen screen, boolean state) {
		screen.shownContacts.clear();
		for (int i = 0; i < screen.allContacts.size(); i++) {
			ContactItem c = screen.allContacts.get(i);
			c.checked = state;
			screen.shownContacts.add(c);
		}
		screen.adapter.notifyDataSetChanged();
	}

	/**
	 * Reads shownContacts on every call, so it must be notified after that list changes; getItemId
	 * returns 0 for all rows.
	 */
	class ContactAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		Context context;
		public class ViewHolder {
			public CheckBox checkBox;
			public RelativeLayout rowContainer;
			public ImageView sendButton;
		}
		public ContactAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}
		@Override
		public int getCount() {
			return shownContacts.size();
		}
		@Override
		public Object getItem(int position) {
			return shownContacts.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder rowHolder;
			// A view is inflated only when there is no recycled one; its holder is stored in the
			// tag so later binds skip the findViewById calls.
			if (view == null) {
				view = inflater.inflate(R.layout.selection_list_container, null);
				rowHolder = new ViewHolder();
				rowHolder.rowContainer = (RelativeLayout) view
						.findViewById(R.id.rlListItemContainer);
				rowHolder.sendButton = (ImageView) view
						.findViewById(R.id.sendView);
				rowHolder.checkBox = (CheckBox) view
						.findViewById(R.id.checkBox);

				view.setTag(rowHolder);

			} else {
				rowHolder = (ViewHolder) view.getTag();

			}
			

			rowHolder.checkBox.setText(shownContacts.get(position).name);
			rowHolder.checkBox.setTypeface(ContactLoader
					.getTypeface(context));

			// The old listener is removed before setChecked, otherwise binding a recycled row
			// would fire the previous row's listener and change that other contact's flag.
			rowHolder.checkBox.setOnCheckedChangeListener(null);
			rowHolder.checkBox.setChecked(shownContacts.get(position).checked);
			rowHolder.checkBox
					.setOnCheckedChangeListener(new ContactCheckListener(
							shownContacts.get(position)));
			
			// Tapping anywhere on the row toggles the box, which in turn runs the
			// ContactCheckListener set just above.
			rowHolder.rowContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					rowHolder.checkBox
							.setChecked(!rowHolder.checkBox.isChecked());
				}

			});
			rowHolder.sendButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Body is the name plus one line per number, each ending in ";". For example,
					// a contact "Ann" with numbers 111 and 222 gives "Ann\n111;\n222;\n". The same
					// text is used as the chooser title.
					List<String> numbers = ContactLoader
							.getPhoneNumbers(activity,
									shownContacts.get(position).contactId);

					String phNoString = shownContacts.get(position).name+"\n";
					for (int i = 0; i < numbers.size(); i++) {
						phNoString+= numbers.get(i)+";\n";
					}
					 String m_Text = "";
					 m_Text = PreferenceReader.getPreference(getApplicationContext(), "email");
						Intent emailIntent = new Intent(Intent.ACTION_SEND);
						emailIntent.setType("text/plain");

						emailIntent.putExtra(Intent.EXTRA_EMAIL,
								new String[] { m_Text });
						emailIntent.putExtra(Intent.EXTRA_SUBJECT,
								"Contact backup");
						emailIntent.putExtra(Intent.EXTRA_TEXT,
								phNoString+"");
						startActivity(Intent.createChooser(emailIntent,
								phNoString+""));
			
				}
			});

			return view;

		}
		/**
		 * Writes the box state into its own ContactItem, then redraws the list and recomputes
		 * bottom-bar visibility.
		 */
		class ContactCheckListener implements
				CompoundButton.OnCheckedChangeListener {
			ContactItem contact;
			public ContactCheckListener(ContactItem contact) {
				this.contact = contact;
			}
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				contact.checked = isChecked;
				adapter.notifyDataSetChanged();
				updateSelectionBar();
			}
		}

	}

	/**
	 * The adapter must be set before loadContacts, which calls adapter.notifyDataSetChanged, and
	 * bottomLayout must be found before updateSelectionBar uses it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_contact_screen);
		activity = this;
		TextView txt = (TextView) findViewById(R.id.txt);
		Typeface tf = Typeface.createFromAsset(getAssets(), "font.TTF");
		txt.setTypeface(tf);
		selectAllBox = (CheckBox) findViewById(R.id.checkBox1);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);

		searchEdit = (EditText) findViewById(R.id.searchEdit);

		shownContacts = new ArrayList<ContactItem>();
		allContacts = new ArrayList<ContactItem>();
		selectedIds = new ArrayList<String>();
		shareOptions = new ArrayList<ShareOption>();
		shareOptions.add(new ShareOption(R.drawable.shareee, "Email"));
		shareOptions.add(new ShareOption(R.drawable.shareee, "Message"));

		listView = (ListView) findViewById(R.id.listView);
		adapter = new ContactAdapter(activity);
		listView.setAdapter(adapter);
	String allContactName="";
		// The empty query makes the first load cover all contacts.
		loadContacts(allContactName);

		selectAllBox.setChecked(false);
		allSelected = false;

		// Keeps the soft keyboard closed when the screen opens, even though the search field
		// exists.
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(
				searchEdit.getWindowToken(), 0);

		// The select-all box, the three export buttons and the search field are each wired to one
		// inner listener class.
		findViewById(R.id.checkBox1).setOnClickListener(
				new SelectAllListener());
		findViewById(R.id.smsView).setOnClickListener(
				new SmsClickListener());
		findViewById(R.id.emailView).setOnClickListener(
				new VcfExportClickListener());
		findViewById(R.id.printView).setOnClickListener(
				new PdfExportClickListener());
		searchEdit.addTextChangedListener(new SearchTextWatcher());
		tf = Typeface.createFromAsset(getAssets(), "font.TTF");
		searchEdit.setTypeface(tf);
		updateSelectionBar();
		

		
		backButton = (ImageView) findViewById(R.id.iv_back);
		
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
	    
		

		// show banner add
		LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
		AdManager.initialize(this);
		AdManager.loadBanner(this, bannerContainer);

	}

	class SmsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Export starts only if at least one row is checked; otherwise an alert is shown and
			// nothing runs.
			List<ContactItem> checkedUser = getCheckedUsers();

			if (checkedUser.size() > 0) {
				try {
					new SmsExportTask(
							ShareContactScreen.this, checkedUser)
							.execute(new String[0]);				
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ContactLoader.showAlert(activity, android.R.drawable.ic_dialog_alert, null,
						"You have not checked any contacts");
			}
		}
	}
	private class VcfExportClickListener implements View.OnClickListener {
		
		public void onClick(View v) {
						List<ContactItem> checkedUser = getCheckedUsers();

			if (checkedUser.size() > 0) {
				try {
					new VcfExportTask(checkedUser).execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ContactLoader.showAlert(activity, android.R.drawable.ic_dialog_alert, null,
						"You have not checked any contacts");
			}
		}
		
	}
	private class PdfExportClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// PDF export runs only when ContactLoader reports an internet connection; without one,
			// a toast is shown and the selection is not read.
			if (ContactLoader.isInternetAvailable(activity)) {
			List<ContactItem> checkedUser = getCheckedUsers();

			if (checkedUser.size() > 0) {
				try {
					new PdfExportTask(checkedUser).execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ContactLoader.showAlert(activity, android.R.drawable.ic_dialog_alert, null,
						"You have not checked any contacts");
			}
		} else {
			Toast.makeText(activity,
					"Internet connection is not available", Toast.LENGTH_SHORT)
					.show();
		}

	}
}

	private class SearchTextWatcher implements TextWatcher {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String queryString = s.toString();
			// Any non-empty text filters the list and cleared text reloads
			// everything. Both branches rebuild both lists from new ContactItems, which drops all
			// earlier check marks.
			if (queryString.length() > 0) {
				loadContacts(queryString);
			} else {
				loadContacts("");
			}
			updateSelectionBar();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	/**
	 * Counts checked items in shownContacts. The bottom bar is visible when there is at least one
	 * and hidden at zero.
	 */
	public void updateSelectionBar() {
		selectedIds = new ArrayList<String>();
		for (int i = 0; i < shownContacts.size(); i++) {
			if (shownContacts.get(i).checked) {
				selectedIds.add("1");
			}
		}
		if (selectedIds.size() > 0) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * ContactLoader.getContacts returns String arrays indexed as 0 lookup key, 1 name, 2 contact
	 * id. Both lists are cleared first, so every reload starts with nothing checked.
	 */
	private void loadContacts(String query) {
		shownContacts.clear();
		allContacts.clear();
		List<String[]> contactList = ContactLoader
				.getContacts(activity,query);

		for (int i = 0; i < contactList.size(); i++) {
			ContactItem contact = new ContactItem(contactList.get(i)[1],
					contactList.get(i)[0], contactList.get(i)[2]);
			shownContacts.add(contact);
			allContacts.add(contact);
		}
		adapter.notifyDataSetChanged();
		Log.v("panorama", "contact er list item set hoy");
	}

	/**
	 * Returns new ContactItem copies whose checked flag is false, so the export tasks work on a
	 * list that later list reloads or clicks cannot change.
	 */
	private List<ContactItem> getCheckedUsers() {
		List<ContactItem> checkedUser = new ArrayList<ContactItem>();
		for (int i = 0; i < shownContacts.size(); i++) {
			if (shownContacts.get(i).checked) {
				checkedUser.add(new ContactItem(shownContacts.get(i).name, 
									shownContacts.get(i).lookupKey,
									shownContacts.get(i).contactId));
			}
		}
		return checkedUser;
	}

	
	/**
	 * The constructor ignores both arguments and the class has no fields.
	 */
	class ShareOption {
		public ShareOption(int icon, String name) {
		}
	}

	/**
	 * Appends each checked contact's vCard to a single file at a fixed path on external storage,
	 * updates a horizontal progress dialog, and then offers the file as an email attachment.
	 */
	private class VcfExportTask extends AsyncTask<String, String, String> {
		final List<ContactItem> contacts;
		ProgressDialog progressDialog;
		int progress = 0;
		String fileName = "Contacts.vcf";
		String filePath = Environment.getExternalStorageDirectory().toString()
				+ File.separator + fileName;
		int total;
		public VcfExportTask(List<ContactItem> contacts) {
			this.contacts = contacts;
			total = contacts.size();
		}
		@Override
		protected void onPreExecute() {
			// The old file must be removed because doInBackground opens it in append mode;
			// otherwise a previous export's vCards would be included in the new one.
			try {
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
				progressDialog = new ProgressDialog(activity);
				progressDialog.setTitle("Exporting contacts");
				progressDialog.setMessage("Please wait...");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.setMax(total);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.show();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected String doInBackground(String... sendTo) {
			// progress works both as the index into contacts and as the count shown in the dialog,
			// so it is advanced on success and on failure alike.
			while (progress < total) {
				try {
					String lookupKey = contacts.get(progress).lookupKey;
					// The system vCard URI is the CONTENT_VCARD_URI base with the contact's lookup
					// key appended.
					Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI,
							lookupKey);
					AssetFileDescriptor fd;

					fd = activity.getContentResolver().openAssetFileDescriptor(
							uri, "r");

					// The vCard is read to the end of the stream, since the declared length may be
					// unknown and one read call may return only a part. Closing fis closes fd.
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					try (FileInputStream fis = fd.createInputStream()) {
						byte[] chunk = new byte[8192];
						for (int n; (n = fis.read(chunk)) != -1; ) {
							buf.write(chunk, 0, n);
						}
					}
					String VCard = buf.toString();
					// true opens the file in append mode, so vCards pile up in list order inside
					// one file.
					try (FileOutputStream out = new FileOutputStream(filePath, true)) {
						byte vcardByte[] = VCard.getBytes();
						out.write(vcardByte);
					}
					progress++;
					// The progress value is read from the field in onProgressUpdate, so no values
					// are passed here.
					publishProgress();

				} catch (Exception e) {
					e.printStackTrace();
					// skip the contact that failed so the loop can finish
					progress++;
				}
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(String... progressText) {
			try {
				
				progressDialog.setProgress(progress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread once the loop ends, including after contacts that failed and
			// were skipped.
			progressDialog.dismiss();

			Context context = activity;
			File file = new File(filePath);
			Intent mail = new Intent(Intent.ACTION_SEND);

			mail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mail.putExtra(
					android.content.Intent.EXTRA_TEXT,
					"Full backup of your contact book is in the attachment. At the time you need to restore, simply find this mail from your inbox & tap on the attachment from any smartphone (iphone, android..) that supports .vcf, All contacts will be added to your phone book in few seconds/minutes (depending on contact list size).\n\nIMPORTANT: Please send this mail to yourself only and do not delete. Bluefield Apps won't access, save or store your backups.\n\nSome email providers may block mails if the attachment size is too large. Please try with another email account to backup your file in that case.");
			try {
				// The count comes from re-parsing the written file, not from total. For example,
				// three exported vCards give "Contact backup [3contacts] in VCF". If parsing
				// throws, the mail has no subject.
				mail.putExtra(Intent.EXTRA_SUBJECT,"Contact backup [" + VcfParser.fromFile(file).parse().size()  + "contacts] in VCF");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				// The file is shared through the FileProvider with the authority packageName +
				// ".provider", along with a read grant for the receiving app. If this fails, the
				// mail is sent without an attachment.
				mail.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
				mail.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (Exception e) {
				e.printStackTrace();
			}

			mail.setType("vnd.android.cursor.dir/email");

			context.startActivity(Intent.createChooser(mail, "Email:"));
		}

	}
	
	/**
	 * Writes a PDF titled "Your contact List :" with one left-aligned paragraph per phone number
	 * of each checked contact, then shares the file.
	 */
	private class PdfExportTask extends AsyncTask<String, String, String> {
		final List<ContactItem> contacts;
		ProgressDialog progressDialog;
		int progress = 0;
		String fileName = "contactspdf.pdf";
		String filePath = Environment.getExternalStorageDirectory().toString()
				+ File.separator + fileName;
		int total;
		public PdfExportTask(List<ContactItem> contacts) {
			this.contacts = contacts;
			total = contacts.size();
		}
		@Override
		protected void onPreExecute() {
			try {
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
				progressDialog = new ProgressDialog(activity);
				progressDialog.setTitle("Exporting contacts to pdf");
				progressDialog.setMessage("Please wait...");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.setMax(total);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.show();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected String doInBackground(String... sendTo) {
			File pdfFile = new File(filePath);
			Document document = new Document();
			try {
				// The writer ties the document to the file stream, and open must come before any
				// add call.
				PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
				document.open();

				Paragraph title = new Paragraph("Your contact List :");
				title.setAlignment(Element.ALIGN_CENTER);
				document.add(title);
				progress = 0;
				// A contact with no phone numbers adds nothing to the PDF but still advances
				// progress.
				while (progress < contacts.size()) {
					try {
						ContactItem contact = contacts.get(progress);
						List<String> numberList = ContactLoader
								.getPhoneNumbers(activity, contact.contactId);
						String name = contact.name;
						for (int i = 0; i < numberList.size(); i++) {

							// For example, "Ann" with number 111 becomes "Name:     Ann       (
							// 111 )".
							Paragraph paragraph = new Paragraph("Name:     "
									+ name + "       ( "
									+ numberList.get(i) + " )");
							paragraph.setAlignment(Element.ALIGN_LEFT);
							document.add(paragraph);
						}
						publishProgress();
					} finally {

					}
					progress++;
				}
			} catch (DocumentException de) {
				Log.e("PDFCreator", "DocumentException:" + de);
				return de.toString();
			} catch (IOException e) {
				Log.e("PDFCreator", "ioException:" + e);
				return e.toString();
			} finally {
				document.close();
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(String... progressText) {
			try {
				progressDialog.setProgress(progress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// A result is the error that kept the PDF from being written.
			if (result != null) {
				Toast.makeText(activity, R.string.pdf_not_saved_string, Toast.LENGTH_LONG).show();
				return;
			}
			File file = new File(filePath);
			Log.i("DREG", "File length=" + fileName.length());
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Shared the same way as the vCard: a FileProvider URI with the package-name-based
			// authority and a read grant, with the type set to application/pdf.
			share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			share.setType("application/pdf");
			activity.startActivity(Intent.createChooser(share, "Share PDF:"));
		}
	}

		/**
		 * Runs BackHandler.handleBack and then always finishes this activity.
		 */
		@Override
	public void onBackPressed() {
		
		BackHandler.handleBack();
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Clears ShownFlags.isShowing whenever the screen becomes visible while it is set.
		if (ShownFlags.isShowing) {
			ShownFlags.isShowing = false;

	}
	}
}
