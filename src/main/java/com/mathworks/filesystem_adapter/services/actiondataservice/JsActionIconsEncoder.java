package com.mathworks.filesystem_adapter.services.actiondataservice;

import com.mathworks.util.Log;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.xml.bind.DatatypeConverter;

/**
 * A class for encoding an Icon to a base64 String
 */
final class JsActionIconsEncoder
{
    /**
     * Not synchronized; safe only while calls come from the single refresh thread. Entries never
     * expire, so the first icon for an id is reused even if the icon changes.
     */
    private final Map<String, String> cachedIconStrings = new HashMap<>();

    /**
     * Convert an icon into a data: URI.  The result will be cached so repeated
     * calls for the same id will be fast.
     */
    String encodePngToBase64(final String id, final Icon icon)
    {
        String result = cachedIconStrings.get(id);
        if (result == null)
        {
            result = convertImageToDataUri(getBufferedImage(icon));
            this.cachedIconStrings.put(id, result);
        }
        return result;
    }

    private static BufferedImage getBufferedImage(final Icon icon)
    {
        // Throws if the icon has zero width or height, because BufferedImage needs positive
        // dimensions.
        final BufferedImage image = new BufferedImage(icon.getIconWidth(),icon.getIconHeight(),
                BufferedImage.TYPE_INT_ARGB);
        final Graphics graphics = image.createGraphics();
        // paintIcon is called with a null component
        icon.paintIcon(null,graphics,0,0);
        graphics.dispose();
        return image;
    }

    /**
     * Convert an image to a data: URI suitable for inclusion in an img tag.
     */
    private static String convertImageToDataUri(final BufferedImage image)
    {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            // On failure the error is logged and the partially written or empty bytes are still
            // encoded, so a bad data URI can be returned and cached.
            ImageIO.write(image,"png",bos);
        }
        catch (IOException e)
        {
            Log.logException(e);
        }
        final byte[] imageBytes = bos.toByteArray();

        // Produces a string such as "data:image/png;base64,iVBOR..." for direct use as an image
        // source.
        return "data:image/png;base64,"+DatatypeConverter.printBase64Binary(imageBytes);
    }

}
