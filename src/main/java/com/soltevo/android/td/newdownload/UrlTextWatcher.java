/*
 * Keeps the pending download in step with the URL field of the new-download screen. After each
 * edit, it copies the text into download.url and refreshes the file name unless basenameFromExtras
 * is set. It then shows the resulting path in localPathEdit. Nothing happens while download is
 * null.
 */
package com.soltevo.android.td.newdownload;

import android.text.Editable;
import android.text.TextWatcher;

import com.soltevo.android.utils.FormatUtils;

class UrlTextWatcher implements TextWatcher {
    
    final NewDownloadDialog owner;
    
    UrlTextWatcher( NewDownloadDialog dialog ) {
        super();
        owner = dialog;
    }
    
    @Override
    public void afterTextChanged( Editable editable ) {
        if ( owner.activity.download != null ) {
            owner.activity.download.url = "" + owner.activity.urlEdit.getText();
            if ( !owner.activity.basenameFromExtras ) {
                // A non-empty dispositionName wins once: it becomes the file name and is then
                // cleared, so the next edit derives the name from the URL again. For example, with
                // dispositionName "report.pdf", the first edit names the file report.pdf and later
                // edits take the name from the URL.
                if ( (owner.activity.dispositionName == null) || ( owner.activity.dispositionName.equals( "" ) ) ) {
                    owner.activity.download.fileName = FormatUtils.getFileNameFromUrl( "" + owner.activity.urlEdit.getText() );
                    // displayName follows fileName only in this branch; the disposition branch
                    // leaves displayName unchanged.
                    owner.activity.download.displayName = owner.activity.download.fileName;
                }
                else {
                    owner.activity.download.fileName = owner.activity.dispositionName;
                    owner.activity.dispositionName = null;
                }
            }
            // This runs even when the name was kept from extras, so the shown path always reflects
            // the current download.
            owner.activity.localPathEdit.setText( owner.activity.download.getFilePath() );
        }
    }
    
    @Override
    public void beforeTextChanged( CharSequence text, int start, int count, int after ) {}
    
    @Override
    public void onTextChanged( CharSequence text, int start, int before, int count ) {}
}
