// Plain stand-in for the host's registry of file browser actions: the host's actions, doing their
// work plainly on disk and on the host's path and current folder.
package com.mathworks.mlwidgets.explorer.model;

import com.mathworks.matlab.api.explorer.ActionDefinition;
import com.mathworks.matlab.api.explorer.ActionInput;
import com.mathworks.matlab.api.explorer.CoreActionID;
import com.mathworks.matlab.api.explorer.CutCopyPasteActionDefinitions;
import com.mathworks.matlab.api.explorer.CutCopyPasteActionValidator;
import com.mathworks.matlab.api.explorer.ExtensionRegistry;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.matlab.api.explorer.MenuSection;
import com.mathworks.matlab.api.explorer.Status;
import com.mathworks.mlwidgets.explorer.extensions.basic.PasteActionCode;
import com.mathworks.mlwidgets.explorer.model.actions.ActionConfigurationImpl;
import com.mathworks.mlwidgets.explorer.model.actions.StatusReceiver;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.util.Log;
import com.mathworks.widgets.grouptable.transfer.ClipboardManager;
import com.mathworks.widgets.grouptable.transfer.Transfer;
import com.mathworks.widgets.grouptable.transfer.TransferUtils;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;

public final class ExplorerExtensionRegistry implements ExtensionRegistry {
    private static final MatlabPathModel PATH = MatlabPathModel.getInstance();
    private static final ExplorerExtensionRegistry INSTANCE = new ExplorerExtensionRegistry();

    private final List<ActionConfigurationImpl> actions = List.of(
            action(CoreActionID.OPEN, "Open", MenuSection.OPEN, false, hasSelection(), input -> true,
                    ExplorerExtensionRegistry::open),
            newAction(),
            action(CoreActionID.CUT, "Cut", MenuSection.CLIPBOARD, false,
                    hasSelection().and(input -> input instanceof CutCopyPasteActionDefinitions),
                    input -> input instanceof CutCopyPasteActionValidator && ((CutCopyPasteActionValidator) input).canCut(),
                    input -> ((CutCopyPasteActionDefinitions) input).cut(input)),
            action(CoreActionID.COPY, "Copy", MenuSection.CLIPBOARD, false,
                    hasSelection().and(input -> input instanceof CutCopyPasteActionDefinitions),
                    input -> input instanceof CutCopyPasteActionValidator && ((CutCopyPasteActionValidator) input).canCopy(),
                    input -> ((CutCopyPasteActionDefinitions) input).copy(input)),
            action(CoreActionID.PASTE, "Paste", MenuSection.CLIPBOARD, false,
                    input -> input instanceof CutCopyPasteActionValidator,
                    input -> input instanceof CutCopyPasteActionValidator && ((CutCopyPasteActionValidator) input).canPaste(),
                    ExplorerExtensionRegistry::paste),
            action(CoreActionID.DELETE, "Delete", MenuSection.FILE, true, hasSelection(), input -> true,
                    input -> {
                        for (FileSystemEntry entry : input.getSelection()) {
                            FileUtils.forceDelete(entry.getLocation().toFile());
                        }
                    }),
            action(CoreActionID.ADD_SELECTED_FOLDERS_TO_PATH, "Add to Path", MenuSection.PATH, false, foldersOnly(),
                    input -> !PATH.getPath().containsAll(folders(input, false)),
                    input -> PATH.addToPath(folders(input, false))),
            action(CoreActionID.ADD_SELECTED_FOLDERS_RECURSIVE, "Add to Path with Subfolders", MenuSection.PATH, false,
                    foldersOnly(),
                    input -> !PATH.getPath().containsAll(folders(input, true)),
                    input -> PATH.addToPath(folders(input, true))),
            action(CoreActionID.REMOVE_SELECTED_FOLDERS_FROM_PATH, "Remove from Path", MenuSection.PATH, false,
                    foldersOnly(),
                    input -> folders(input, false).stream().anyMatch(PATH::isOnPath),
                    input -> PATH.removeFromPath(folders(input, false))),
            action(CoreActionID.REMOVE_SELECTED_FOLDERS_RECURSIVE, "Remove from Path with Subfolders", MenuSection.PATH,
                    false, foldersOnly(),
                    input -> folders(input, true).stream().anyMatch(PATH::isOnPath),
                    input -> PATH.removeFromPath(folders(input, true))),
            action("fileListReport", "File List Report", MenuSection.REPORTS, false, input -> true, input -> true,
                    input -> {
                        File folder = PATH.getCurrentFolder().toFile();
                        Log.log("File List Report on " + folder + ": " + Arrays.toString(folder.list()));
                    }));

    private ExplorerExtensionRegistry() {}

    public static ExplorerExtensionRegistry getInstance() {
        return INSTANCE;
    }

    @Override
    public List<ActionConfigurationImpl> getActionProviders() {
        return actions;
    }

    private static ActionConfigurationImpl action(String id, String label, MenuSection section, boolean keyBinding,
                                                  Predicate<ActionInput> shown, Predicate<ActionInput> enabled,
                                                  ActionConfigurationImpl.Body body) {
        return new ActionConfigurationImpl(new ActionDefinition(id, label, section, keyBinding), shown, enabled,
                body, input -> null);
    }

    /**
     * The "New" menu, whose one dynamic action makes a new folder in the input's location.
     */
    private static ActionConfigurationImpl newAction() {
        return new ActionConfigurationImpl(new ActionDefinition(CoreActionID.NEW, "New", MenuSection.NEW, false),
                input -> true, input -> true, input -> { },
                input -> List.of(List.of(new MJAbstractAction("New Folder") {
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        File folder = new File(input.getLocation().getLocation().toFile(), "New Folder");
                        for (int n = 2; folder.exists(); n++) {
                            folder = new File(folder.getParentFile(), "New Folder " + n);
                        }
                        folder.mkdir();
                    }
                })));
    }

    private static Predicate<ActionInput> hasSelection() {
        return input -> !input.getSelection().isEmpty();
    }

    private static Predicate<ActionInput> foldersOnly() {
        return hasSelection().and(input -> input.getSelection().stream().allMatch(FileSystemEntry::isFolder));
    }

    /**
     * @return the selected folders, with all their subfolders when recursive
     */
    private static List<FileLocation> folders(ActionInput input, boolean recursive) {
        return input.getSelection().stream().flatMap(entry -> {
            Path folder = entry.getLocation().toFile().toPath();
            try {
                return recursive ? Files.walk(folder).filter(Files::isDirectory) : Stream.of(folder);
            } catch (NoSuchFileException e) {
                // The entry was deleted since it was selected
                return Stream.empty();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }).map(folder -> new FileLocation(folder.toFile())).collect(Collectors.toList());
    }

    /**
     * A folder becomes the current folder; a file is opened.
     */
    private static void open(ActionInput input) {
        for (FileSystemEntry entry : input.getSelection()) {
            if (entry.isFolder()) {
                PATH.setCurrentFolder(entry.getLocation());
            } else {
                Log.log("Opened " + entry.getLocation());
            }
        }
    }

    /**
     * Pastes the clipboard's files into the one selected folder, else into the input's location.
     */
    private static void paste(ActionInput input) {
        List<FileSystemEntry> selection = input.getSelection();
        FileSystemEntry target = selection.size() == 1 && selection.get(0).isFolder() ? selection.get(0) : input.getLocation();
        Transferable contents = ClipboardManager.getContents();
        List<FileSystemEntry> files = PasteActionCode.filesToEntries(new Transfer(contents).getFileTransferList());
        Status status = new Status();
        new PasteActionCode().paste(TransferUtils.getTransferType(contents) == 2, target, files,
                new StatusReceiver<>(status), status);
    }
}
