/*
 * Holds a list row that shows an error message and an image. The constructor looks up both views
 * once, so an adapter can fill them through the getters; a getter returns null if the row layout
 * lacks that id.
 */
package hari.haran.Classes;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hari.haran.R;

public class ErrorViewHolder extends RecyclerView.ViewHolder {
    private TextView messageView;
    private ImageView imageView;

    public ErrorViewHolder(View itemView) {
        super(itemView);
        messageView=(TextView)itemView.findViewById(R.id.error_message);
        imageView=(ImageView)itemView.findViewById(R.id.error_image);
    }

    public TextView getMessageView() {
        return messageView;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
