/*
 * Adapts a snapshot of selected file system entries to the action framework's input, including
 * cut, copy and paste checks. The selection is copied on construction and again on every
 * getSelection call. The location is always the MATLAB current directory, resolved through the
 * virtual file system. canPaste asks a file transfer handler whether the system clipboard's
 * contents can go to the single selected entry. cut and copy wrap the given input's selection into
 * a Transferable for ClipboardManager.
 */
package com.mathworks.filesystem_adapter.services.actiondataservice;

import com.mathworks.currentfolder.model.featureswitch.EmbeddedJsCfb;
import com.mathworks.fileutils.MatlabPath;
import com.mathworks.matlab.api.explorer.ActionInput;
import com.mathworks.matlab.api.explorer.CutCopyPasteActionDefinitions;
import com.mathworks.matlab.api.explorer.CutCopyPasteActionValidator;
import com.mathworks.matlab.api.explorer.FileDecoration;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mde.explorer.JavaScriptCurrentFolderInstance;
import com.mathworks.mde.explorer.NavigationContextProvider;
import com.mathworks.mde.explorer.VirtualFileSystemInstance;
import com.mathworks.mlwidgets.explorer.extensions.basic.FileTransferHandler;
import com.mathworks.widgets.grouptable.transfer.ClipboardManager;
import com.mathworks.widgets.grouptable.transfer.ReceiveHandler;
import com.mathworks.widgets.grouptable.transfer.SendHandler;
import com.mathworks.widgets.grouptable.transfer.Transfer;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

/**
 * The {@link ActionInput} instance backed by the actual Java Script selection.
 */
public final class JSDActionInput implements CutCopyPasteActionValidator, CutCopyPasteActionDefinitions, ActionInput
{

    /**
     * Private copy, so later changes to the caller's collection don't alter this input.
     */
    private final Collection<FileSystemEntry> entries;

    /**
     * Create a new {@code ActionInput} instance for the provided selected entries.
     *
     * @param selectedEntries the selected entries
     */
    JSDActionInput(final Collection<FileSystemEntry> selectedEntries)
    {
        this.entries = new ArrayList<FileSystemEntry>(selectedEntries);
    }

    @Override
    public boolean isSearching()
    {
        return false;
    }

    @Override
    public FileSystemEntry getLocation()
    {
        try
        {
            // Resolved on every call, so it follows changes of current directory; an IOException
            // is rethrown as an unchecked IllegalStateException.
            return VirtualFileSystemInstance.getInstance().getEntry(new FileLocation(MatlabPath.getCurrentDirectory()));
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean canCut()
    {
        return true;
    }

    @Override
    public boolean canCopy()
    {
        return true;
    }

    @Override
    public boolean canPaste()
    {
        List<FileSystemEntry> selection = getSelection();
        FileSystemEntry target = null;
        if (selection != null)
        {
            // A target exists only with exactly one entry; zero or two selected entries give a
            // null target.
            target = selection.size()==1 ? selection.get(0) : null;
        }

        Toolkit tk = Toolkit.getDefaultToolkit();
        Transfer transfer = new Transfer(tk.getSystemClipboard().getContents(null));

        ReceiveHandler receiver = new FileTransferHandler(NavigationContextProvider.getContext());
        // Evaluated against the clipboard contents as they are at call time, not cached.
        return receiver.accept(target, transfer, true);
    }

    @Override
    public void cut(ActionInput actionInput)
    {
        SendHandler sender = new FileTransferHandler(NavigationContextProvider.getContext());

        Transferable transferable = null;
        // The Transferable stays null unless the handler supports moves and accepts the selection,
        // and that null still goes to ClipboardManager.cut.
        if (sender.supportsMove() && sender.accept(actionInput.getSelection()))
        {
            transferable = sender.wrap(null, actionInput.getSelection(), true);
        }

        ClipboardManager.cut(transferable);
    }

    @Override
    public void copy(ActionInput actionInput)
    {
        SendHandler sender = new FileTransferHandler(NavigationContextProvider.getContext());

        Transferable transferable = null;
        // Same checks and wrap arguments as cut; only the ClipboardManager call differs.
        if (sender.supportsMove() && sender.accept(actionInput.getSelection()))
        {
            transferable = sender.wrap(null, actionInput.getSelection(), true);
        }

        ClipboardManager.copy(transferable);
    }

    @Override
    public List<FileSystemEntry> getSelection()
    {
        // Returns a fresh list each time, so callers may modify it freely.
        return new ArrayList<FileSystemEntry>(entries);
    }

    @Override
    public FileSystemEntry[] getSelectionArray()
    {
        return entries.toArray(new FileSystemEntry[entries.size()]);
    }

    @Override
    public <T> T getDecoration(FileSystemEntry entry, FileDecoration<T> decoration)
    {
        // Decorations aren't provided; every call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public JComponent getComponent()
    {
        // A component exists only when the embedded JS current-folder feature is on; otherwise
        // callers receive null.
        if (EmbeddedJsCfb.isFeatureEnabled()) {
            return JavaScriptCurrentFolderInstance.getJSContainerPanel();
        } else {
            return null;
        }
    }
}
