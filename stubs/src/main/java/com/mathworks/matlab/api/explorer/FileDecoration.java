// Plain stand-in for the host's explorer API: a decoration shown beside a file.
package com.mathworks.matlab.api.explorer;

public interface FileDecoration<T> {
}
