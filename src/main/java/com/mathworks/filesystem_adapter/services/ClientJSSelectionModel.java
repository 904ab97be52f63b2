/*
 * Passes the client's file selection to the server action service. The constructor queues a Runner
 * through runWhenReady and waits until it has created the "/cfb/selection" client peer model,
 * attached a listener and enabled sync. Each time a root is set, a "childAdded" observer is
 * attached to it. Each added child's "filePaths" array is resolved to file system entries and
 * handed to refreshActions. start keeps a single shared instance.
 */
package com.mathworks.filesystem_adapter.services;

import com.mathworks.filesystem_adapter.ConnectorFactory;
import com.mathworks.filesystem_adapter.services.actiondataservice.ServerActionDataService;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.explorer.model.realfs.RealFileSystem;
import com.mathworks.peermodel.PeerModelManager;
import com.mathworks.peermodel.PeerModelManagers;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;
import com.mathworks.peermodel.events.PeerModelEvent;
import com.mathworks.peermodel.events.PeerModelListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Listen to Javascript changes and fire actions on the server.
 */
public final class ClientJSSelectionModel {

  private ServerActionDataService actionService;
  private PeerModelManager _peerModelManager;
  private static ClientJSSelectionModel clientJSSelectionModel;

  /**
   * Blocks the caller until setup has run. If the connector is already running, the Runner
   * executes inline on this thread. Java monitors are reentrant, so its notifyAll still works, and
   * isDone is already true before the loop starts.
   */
  public ClientJSSelectionModel(final ServerActionDataService actionService) {
    this.actionService = actionService;

    Runner selectionRunner = new Runner();

    synchronized (selectionRunner) {
      ConnectorFactory.runWhenReady(selectionRunner);
      // Block until the peer model has been set up
      while (false == selectionRunner.isDone()) {
        // Interruptions are swallowed and the loop keeps waiting.
        try {
          selectionRunner.wait();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Returns the single instance; actionService is ignored after the first call.
   */
  public static ClientJSSelectionModel start(ServerActionDataService actionService) {
    if (clientJSSelectionModel == null) {
      clientJSSelectionModel = new ClientJSSelectionModel(actionService);
    }
    return clientJSSelectionModel;
  }

  private class Runner implements Runnable {

    /**
     * Set on the adapter thread or inline, and read by the waiting constructor under this Runner's
     * lock.
     */
    private boolean isDone = false;

    public boolean isDone() {
      return isDone;
    }

    @Override
    public void run() {
      // isDone is set only after setup, so the constructor never returns before the listener is
      // attached.
      setupPeerModel();
      isDone = true;
      synchronized (this) {
        this.notifyAll();
      }
    }
  }

  private void setupPeerModel() {
    _peerModelManager = PeerModelManagers.getClientInstance("/cfb/selection");
    _peerModelManager.addPeerModelListener(new JSSelectionPeerModelListener());
    _peerModelManager.setSyncEnabled(true);
  }

  private class JSSelectionPeerModelListener implements PeerModelListener {

    private static final String CHILD_ADDED = "childAdded";

    /**
     * Each new root gets the childAdded observer, and rootUnset removes that same observer.
     */
    @Override
    public void rootSet(PeerModelEvent event) {
      final PeerNode peerNode = (PeerNode) event.getSource();
      addNodeListeners(peerNode);
    }

    @Override
    public void rootUnset(PeerModelEvent event) {
      final PeerNode peerNode = (PeerNode) event.getSource();
      removeNodeListeners(peerNode);
    }

    @Override
    public void syncChanged(PeerModelEvent event) {}

    @Override
    public void childMoved(PeerModelEvent event) {}

    private void addNodeListeners(PeerNode peerNode) {
      peerNode.addEventListener(CHILD_ADDED, childAddedObserver);
    }

    private void removeNodeListeners(PeerNode peerNode) {
      peerNode.removeEventListener(CHILD_ADDED, childAddedObserver);
    }

    /**
     * A single instance is shared by all roots, which lets removeEventListener find the one that
     * was added.
     */
    private Observer childAddedObserver = new Observer() {
      @Override
      public void handle(Event e) {
        final Map<String, Object> eventData = e.getData();

        PeerNode child = (PeerNode) eventData.get("child");
        String[] filePaths = (String[]) child.getProperty("filePaths");
        List<FileSystemEntry> fseList = new ArrayList<FileSystemEntry>();

        // The client encodes an empty selection as [""], which gives an empty list. An empty array
        // also leaves the list empty, while ["/a/b.m"] gives one entry.
        boolean isSelectionEmpty = (filePaths.length == 1 && filePaths[0].length() == 0);

        if (!isSelectionEmpty) {
          for (String filePath : filePaths) {
            final FileLocation fseLocation = new FileLocation(filePath);
            try {
              final FileSystemEntry entry = RealFileSystem.getInstance().getEntry(fseLocation);
              fseList.add(entry);
            } catch (IOException e1) {
              // ignore entries that cannot be read
            }
          }
        }
        // Called for every added child, even when none of its paths could be resolved.
        actionService.refreshActions(fseList);
      }
    };
  }
}
