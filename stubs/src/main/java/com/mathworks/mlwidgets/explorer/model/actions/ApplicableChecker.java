// Plain stand-in for the host's action framework: checks where an action applies.
package com.mathworks.mlwidgets.explorer.model.actions;

public final class ApplicableChecker {
}
