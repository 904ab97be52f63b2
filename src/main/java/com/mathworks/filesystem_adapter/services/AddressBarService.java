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
 * Service class for functionality associated with the Address Bar
 */
public class AddressBarService {
    private static final AddressBarService sInstance = new AddressBarService();

    /**
     * Get the shared instance of this class
     * @return instance of AddressBarService
     */
    public static AddressBarService getInstance() {
        return sInstance;
    }


    /**
     * Get the icon associated with the given path
     *
     * @param path path for which we need the icon
     * @return the icon URI associated with the given path.
     */
    public static String getLocationIcon(String path) {
        // A path string that Paths.get rejects throws InvalidPathException here, unlike
        // getFriendlyNameLocation, which catches it.
        return convertImageToDataUri(getBufferedImage(AddressBarPluginManager.getInstance().getLocationIcon(Paths.get(path))));
    }

    /**
     * Get the friendly name associated with the given path
     *
     * @param path path for which we need the friendly name
     * @return The friendly name associated with the given path.
     */
    public static HashMap<String, String> getFriendlyNameLocation(final String path) {
        // Starts as an empty map so an invalid path still returns a usable map instead of null.
        HashMap<String, String> friendlyName = new HashMap<>();
        try {
            friendlyName = AddressBarPluginManager.getInstance().getFriendlyNameLocation(Paths.get(path));
        } catch (InvalidPathException pathException) {
            // Invalid paths yield an empty map
        }
        return friendlyName;
    }

    private static String convertImageToDataUri(BufferedImage image) {
        byte[] imageInByte = getBytesFrom(image);
        // The prefix matches the GIF encoding used in getBytesFrom; changing either alone gives a
        // broken image URI.
        return "data:image/gif;base64," + DatatypeConverter.printBase64Binary(imageInByte);
    }

    private static BufferedImage getBufferedImage(Icon icon) {
        // ARGB keeps the icon's transparency while painting. A zero width or height makes the
        // BufferedImage constructor throw.
        BufferedImage bufferedImage = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g = bufferedImage.createGraphics();
        // A null component is passed because no Swing component owns this off-screen painting.
        icon.paintIcon(null, g, 0, 0);
        // Disposing releases the graphics context once painting is done; the image keeps the
        // pixels.
        g.dispose();
        return bufferedImage;
    }

    private static byte[] getBytesFrom(BufferedImage image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // If writing fails the error is only logged, and whatever bytes were written, possibly
            // none, are still returned.
            ImageIO.write(image, "gif", baos);
        }catch (IOException e){
            Log.logException(e);
        }
        return baos.toByteArray();
    }

    /**
     * Checks to see if the specified path is accessible from the file browser
     *
     * @param path Path to check
     * @return 'True' if the path is accessible from the file browser, otherwise 'false'
     */
    public static boolean isAccessiblePath(Path path) {
        // False when no custom roots exist or none is enabled.
        boolean returnValue = false;
        Collection<AddressBarAPI> apiColl = AddressBarPluginManager.getInstance().getCustomRoots();
        for (AddressBarAPI api : apiColl) {
            // Path.startsWith compares whole name elements, so "/a/bc" does not match a root
            // "/a/b". Disabled roots are skipped.
            if (api.isEnabled() && path.startsWith(api.getLocation())) {
                returnValue = true;
                break;
            }
        }
        return returnValue;
    }
}
