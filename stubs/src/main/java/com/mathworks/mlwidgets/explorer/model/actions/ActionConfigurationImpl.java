// Plain stand-in for the host's action framework: one action with the rules of when it is shown and
// enabled, and what it does.
package com.mathworks.mlwidgets.explorer.model.actions;

import com.mathworks.matlab.api.explorer.ActionDefinition;
import com.mathworks.matlab.api.explorer.ActionInput;
import com.mathworks.matlab.api.explorer.MenuSection;
import com.mathworks.mwswing.MJAbstractAction;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public final class ActionConfigurationImpl {
    /**
     * What an action does to its input.
     */
    public interface Body {
        void run(ActionInput input) throws IOException;
    }

    private final ActionDefinition definition;
    private final Predicate<ActionInput> shown;
    private final Predicate<ActionInput> enabled;
    private final Body body;
    private final Function<ActionInput, List<List<MJAbstractAction>>> dynamicActions;

    public ActionConfigurationImpl(ActionDefinition definition, Predicate<ActionInput> shown, Predicate<ActionInput> enabled,
                                   Body body, Function<ActionInput, List<List<MJAbstractAction>>> dynamicActions) {
        this.definition = definition;
        this.shown = shown;
        this.enabled = enabled;
        this.body = body;
        this.dynamicActions = dynamicActions;
    }

    public ActionDefinition getDefinition() {
        return definition;
    }

    /**
     * @return null: the definition's label holds for every input
     */
    public String getLabel(ActionInput input) {
        return null;
    }

    /**
     * @return null: the definition's section holds for every input
     */
    public MenuSection getMenuSection(ActionInput input) {
        return null;
    }

    public boolean isEnabled(ApplicableChecker checker, ActionInput input) {
        return enabled.test(input);
    }

    public boolean isVisibleOnContextMenu(ApplicableChecker checker, ActionInput input) {
        return shown.test(input);
    }

    /**
     * @return the lists of actions the action offers for this input, or null
     */
    public List<List<MJAbstractAction>> getDynamicActionsFromProvider(ActionInput input) {
        return dynamicActions.apply(input);
    }

    public void run(ActionInput input) {
        try {
            body.run(input);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
