/*
 * Runs a feedback form that sends an email address and a message to a server, with an optional
 * picture attached. The attach button opens an image chooser with request code 2. onActivityResult
 * stores the chosen picture's file path and sets imageSelected, and a result with code 100 does
 * the same from cameraUri. On submit, submitMessage checks both fields, starts a background
 * multipart upload of filePath when a picture was chosen, and then posts the text through Volley
 * with sendMessage, whose callbacks swap the form for a status title. Storage permission is asked
 * with code 123, and onRequestPermissionsResult reports the answer.
 */
package hari.haran.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import hari.haran.R;
import hari.haran.Classes.ApiJsonRequest;
import hari.haran.Classes.PermissionHelper;
import hari.haran.Utils.GlobalVariables;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.json.JSONObject;

public class SendImproveMsgActivityFragment extends Fragment {
    
    TextView titleView;
    Button submitButton;
    EditText emailField;
    EditText messageField;
    FloatingActionButton attachButton;
    LinearLayout formLayout;
    /**
     * These hold the last non-empty input, because submitMessage overwrites them only with
     * non-empty text.
     */
    private String email = "";
    private String message = "";
    private ProgressDialog progressDialog;
    
    long startTime = 0;
    String filePath = "";
    /**
     * Becomes 1 once a picture result arrives, and submitMessage uploads only then. Nothing in
     * this class sets it back to 0.
     */
    int imageSelected = 0;
    TextView fileNameView;
    Uri imageUri;
    public int cameraRequestCode;
    
    /**
     * Endpoint for the multipart upload. fileFieldName names the file part and nameFieldName the
     * extra form field.
     */
    private String uploadUrl = "http://app-server.example/AndroidFileUpload/file_upload1.php";
    private String fallbackUploadUrl = "http://app-server.example/AndroidFileUpload/file_upload.php";
    private String fileFieldName = "image";
    private String nameFieldName = "name";

    Bitmap imageBitmap;
    
    private Uri cameraUri;
    
    public SendImproveMsgActivityFragment() {
        
    }
    
    /**
     * Empty text never replaces a stored value, so a field cleared after an earlier attempt still
     * counts. For example, submit with email a@b and no message, then clear the email and type a
     * message: the second submit sends a@b. Email is checked before message, so only one error
     * shows at a time. sendMessage runs even when starting the upload fails.
     */
    private void submitMessage() {
         try {
            String errorText = "";
            if (emailField.getText().toString().compareTo("") != 0 && emailField.getText().toString()!=null)
                email = emailField.getText().toString();
            if (messageField.getText().toString().compareTo("") != 0 && messageField.getText().toString()!=null)
                message = messageField.getText().toString();
            if (email.compareToIgnoreCase("")==0) {
                errorText = "This field is required";
                emailField.setError(errorText);
                emailField.requestFocus();
            } else if (message.compareToIgnoreCase("")==0) {
                errorText = "This field is required";
                messageField.setError(errorText);
                messageField.requestFocus();
            } else {
                if (imageSelected == 1) {
                    try {
                        uploadImage();
                    } catch (Exception e) {

                    }
                }
                sendMessage(email,message);
            }
        } catch (Exception e) {
            
        }
    }
    
    /**
     * Request code 2 routes the result to the first branch of onActivityResult.
     */
    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Please Select Time Table Picture"), 2);
    }
    
    /**
     * Returns at once when read access is held. Otherwise it asks with code 123, which
     * onRequestPermissionsResult answers. The request does not block, so callers carry on before
     * the user answers.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
    }
    
    /**
     * Turns a picked content Uri into a file path with two queries. The permission requests made
     * here do not wait for an answer.
     */
    public String getImagePath(Uri uri) {
        requestStoragePermission();
        PermissionHelper permissionHelper = new PermissionHelper(getActivity());
        if (!permissionHelper.isWriteStorageGranted()) {
                permissionHelper.requestWriteStoragePermission();
        }
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        // Keeps the text after the last ':' of the first column as the image id. With no ':'
        // present, lastIndexOf gives -1 and the whole string is kept; for example, image:42 gives
        // 42.
        String documentId = cursor.getString(0);
        documentId = documentId.substring(documentId.lastIndexOf(":") + 1);
        cursor.close();

        // Finds the image row with that _ID and reads its DATA column as the file path. If either
        // query fails or finds no row, the read throws and onActivityResult catches it.
        cursor = getActivity().getContentResolver().query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media._ID + " = ? ", new String[]{documentId}, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
    }
    
    /**
     * Each call gets a fresh random upload id. The request sends the file at filePath under
     * fileFieldName and a field whose name and value are both nameFieldName. It shows a
     * notification and retries up to twice, and a failure to start it is shown as a toast.
     */
    public void uploadImage() {
        try {
            final String uploadID = UUID.randomUUID().toString();
            new MultipartUploadRequest(getActivity(), uploadID, uploadUrl).addFileToUpload(filePath, fileFieldName).addParameter(nameFieldName, nameFieldName)
                    .setNotificationConfig(new UploadNotificationConfig()).setMaxRetries(2).startUpload();
                
            } catch (Exception e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
    }
    
    /**
     * The dialog shown here is hidden in both callbacks. On success the title becomes a thank-you
     * and the form is hidden. On error the form is hidden only for NoConnectionError, so other
     * failures leave it open for another try.
     */
    public void sendMessage(final String email, final String message) {
        try {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("email", email);
            postParam.put("message", message);

            String url = "http://app-server.example/insert_mtcmessage.php";

            ApiJsonRequest jsonObjReq = new ApiJsonRequest(Request.Method.POST, url, postParam, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    titleView.setText("Thanks for writing to us!!!");
                    formLayout.setVisibility(View.GONE);

                    progressDialog.hide();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("VOLLEY", "Error: " + error.getMessage());
                    if (error instanceof com.android.volley.NoConnectionError) {
                        titleView.setText("Oops, Something went Wrong...!");
                        formLayout.setVisibility(View.GONE);
                    }
                    progressDialog.hide();
                }
            });



            GlobalVariables.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
        } catch (Exception e) {
            
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 comes from pickImage, and the result is ignored unless the user picked something.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            imageSelected = 1;
            try {
                imageBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
                filePath = getImagePath(imageUri);
                if (fileNameView != null && filePath != null)
                    fileNameView.setText(filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                imageSelected = 1;
                cameraRequestCode = 100;
                imageUri = cameraUri;
                filePath = imageUri.getPath();
                if (fileNameView != null && filePath != null)
                    fileNameView.setText(filePath);
                try {
                    imageBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(getActivity(), "User cancelled image capture",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Sorry! Failed to capture image",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_send_improve_msg, container, false);        
        

        titleView = (TextView) rootView.findViewById(R.id.title);
        emailField = (EditText) rootView.findViewById(R.id.taskName);
        messageField = (EditText) rootView.findViewById(R.id.predessor);
        attachButton = (FloatingActionButton) rootView.findViewById(R.id.fab_image);
        formLayout = (LinearLayout) rootView.findViewById(R.id.edittest_ll);
        submitButton = (Button) rootView.findViewById(R.id.submit_message);
        fileNameView = (TextView) rootView.findViewById(R.id.text_file_name);
        // Asked when the view is created, ahead of any picture pick.
        requestStoragePermission();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMessage();
            }
        });

        
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at once, without waiting for the answer to the write-permission
                // request.
                PermissionHelper permissionHelper = new PermissionHelper(getActivity());
                if (!permissionHelper.isWriteStorageGranted()) {
                    permissionHelper.requestWriteStoragePermission();
                }
                pickImage();
            }
        });
        
        return rootView;
        }
    
    
    /**
     * Only code 123 from requestStoragePermission is handled. An empty grantResults, as when the
     * request is interrupted, counts as denied.
     */
    @Override
     public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 123){
            if(grantResults.length >0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                Toast.makeText(getActivity(), "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(getActivity(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
            }
     }
    
    }
