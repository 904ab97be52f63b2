/*
 * Supplies address bar data as plain values: an icon for a location becomes a base64 GIF data URI,
 * and a friendly-name map comes from the plugin manager. It also decides whether a path is
 * accessible by checking whether it lies under the location of some enabled custom root plugin.
 * All members are static, and the singleton instance holds no state.
 */
package com.mathworks.filesystem_adapter.services;

import com.mathworks.addressbar_api.AddressBarAPI;
import com.mathworks.addressbar_api.AddressBarPluginManager;
import com.mathworks.util.Log;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.xml.bind.DatatypeConverter;

/**
 * Provides Path icon and Friendly name as well as checks if a path is accessible
 */

public class PathPropertiesProvider {

    private static final PathPropertiesProvider sInstance = new PathPropertiesProvider();

    public static PathPropertiesProvider getInstance() {
        return sInstance;
    }

    public static String getLocationIcon(final String locationURI, final boolean isCompressedFolder) {
        // Turns the location string into a Path, gets the plugin icon, paints it into an ARGB
        // image, encodes that as GIF and wraps it in a data URI; an invalid location string is not
        // caught here.
        return convertImageToDataUri(getBufferedImage(AddressBarPluginManager.getInstance().getLocationIcon(Paths.get(locationURI), isCompressedFolder)));
    }

    public static HashMap<String, String> getFriendlyNameLocation(final String locationURI) {
        HashMap<String, String> returnValue = new HashMap<String, String>();
        try {
            // If the location string is not a valid path, the empty map created above is returned
            // instead.
            returnValue = AddressBarPluginManager.getInstance().getFriendlyNameLocation(Paths.get(locationURI));
        } catch (InvalidPathException e) {
            // path validity exception handled
        }
        return returnValue;
    }

    private static String convertImageToDataUri(BufferedImage bufferedImage) {
        byte[] bytes = getBytesFrom(bufferedImage);
        // The prefix matches the GIF format written by getBytesFrom; if that write failed, the
        // payload holds only whatever bytes reached the stream.
        return "data:image/gif;base64," + DatatypeConverter.printBase64Binary(bytes);
    }

    private static BufferedImage getBufferedImage(Icon icon) {
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.createGraphics();
        // Paints at the origin with no component, filling the image sized to the icon.
        icon.paintIcon(null, g, 0, 0);
        // Releases the graphics context once painting is done.
        g.dispose();
        return image;
    }

    private static byte[] getBytesFrom(BufferedImage bufferedImage) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ImageIO.write(bufferedImage, "gif", byteArrayOutputStream);
        } catch (IOException e) {
            Log.logException(e);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * This method does basic validation on the incoming path. It checks the path lies under the location
     * of an enabled addressbar plugin.
     * @param path Path that needs to be validated
     * @return boolean value of the validation
     */
    public static boolean isAccessiblePath(Path path){
        boolean isValid = false;
        // Normalizing drops "." and ".." segments, so "/root/a/../../etc" is checked as "/etc" and
        // cannot pass as lying under "/root/a".
        Path normalizedPath = path.normalize();
        Collection<AddressBarAPI> collectionOfAPI = PathPropertiesProvider.getCustomRoots();
        for(AddressBarAPI addressBarAPI: collectionOfAPI){
            // Path.startsWith compares whole name elements, so "/home/user2" does not count as
            // under "/home/user"; isEnabled is checked first because it also refreshes state some
            // plugins read in getLocation. An empty collection leaves the result false.
            if(addressBarAPI.isEnabled() && normalizedPath.startsWith(addressBarAPI.getLocation().normalize())){
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    public static Collection<AddressBarAPI> getCustomRoots() {
        return AddressBarPluginManager.getInstance().getCustomRoots();
    }
}
