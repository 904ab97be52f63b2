/*
 * Runs report actions requested by message. The constructor builds an ActionManager from the
 * MATLAB Online registry's action providers, and run matches the message's report id against those
 * actions and runs the match, throwing when none matches.
 */
package com.mathworks.filesystem_adapter.reports;

import com.mathworks.currentfolder.model.registry.ExtensionRegistryFactory;
import com.mathworks.filesystem_adapter.services.actiondataservice.JSDActionInputSource;
import com.mathworks.matlab.api.explorer.ActionDefinition;
import com.mathworks.matlab.api.explorer.ExtensionRegistry;
import com.mathworks.messageservice.Message;
import com.mathworks.mlwidgets.explorer.model.actions.ActionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class ReportsMLOnlineActionManager {
    private ReportsMLOnlineActionManager reportsActionManager;
    private ActionManager javaActionManager;
    private JSDActionInputSource inputSource;

    ReportsMLOnlineActionManager() {
        buildActionManager();
    }

    private void buildActionManager() {
        ExtensionRegistry registry = ExtensionRegistryFactory.createMatlabOnlineRegistry();
        inputSource = new JSDActionInputSource();
        javaActionManager = new ActionManager("JSDActionManagerAdapter", inputSource, registry.getActionProviders());
    }

    /**
     * Expects a data map with "action" and "report" keys; a missing "action" key fails at
     * toUpperCase with a NullPointerException rather than the plain Exception below.
     */
    void run(Message message) throws Exception {
        Map receivedMessageData = getReceivedMessageData(message);

        boolean isValidAction = false;

        String actionGroup = (String) receivedMessageData.get("action");

        // The group name is upper-cased before comparing, so "reports" or "Reports" also pass.
        if (actionGroup.toUpperCase().equals("REPORTS")) {
            String action = (String) receivedMessageData.get("report");
            Collection<ActionDefinition> actions = javaActionManager.getActions();

            for (ActionDefinition definition : actions) {
                // Only definitions with a menu section are candidates; the first whose id equals
                // the report name runs, and the loop stops there, so later duplicates never run.
                if (definition.getMenuSection() != null) {
                    if (definition.getId().equals(action)) {
                        // The action runs with an empty file list, not with any files taken from
                        // the message.
                        ArrayList files = new ArrayList<>();
                        javaActionManager.run(action, files);
                        isValidAction = true;
                        break;
                    }
                }
            }
        }

        // Reached both for a group other than REPORTS and for a report id with no matching
        // definition.
        if (!isValidAction) {
            throw new Exception();
        }
    }

    Map<String, Object> getReceivedMessageData(Message message) {
        return (Map<String, Object>)  message.getData();
    }

}
