/*
 * Batches colored quads for outline boxes, three-axis crosshairs and diamond columns into the
 * shared Tessellator buffer and draws them together. begin captures an interpolated camera
 * position and sets render state. setColor and the draw methods then append vertices shifted by
 * that position, and end draws the batch and restores state. The buffer field doubles as the begun
 * flag: begin fails if it is already set, and setColor, drawPaddedBox and end fail if it is not.
 * Colors carry over into later passes, while end resets the box counter.
 */
package sampler;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;

import org.lwjgl.opengl.GL11;

/**
 * Draws outline boxes, crosshairs and diamonds through one shared buffer.
 */
public final class OutlineRenderer {

    /**
     * Camera position captured by begin; every draw method subtracts it so that the vertices are
     * camera-relative.
     */
    private static double cameraX;
    private static double cameraY;
    private static double cameraZ;

    private static BufferBuilder buffer;

    private static int red;
    private static int green;
    private static int blue;
    private static int alpha;

    /**
     * Boxes added since begin; addBoxFaces flushes each time this reaches a multiple of 1024.
     */
    private static int boxCount;

    public static void begin(Entity entity, double partialTicks) {
        if (buffer != null) throw new IllegalStateException();

        // Each coordinate is interpolated between the entity's two position fields by
        // partialTicks, for example 10 + (12 - 10) * 0.5 = 11.
        cameraX = entity.field_70142_S + (entity.field_70165_t - entity.field_70142_S) * partialTicks;
        cameraY = entity.field_70137_T + (entity.field_70163_u - entity.field_70137_T) * partialTicks;
        cameraZ = entity.field_70136_U + (entity.field_70161_v - entity.field_70136_U) * partialTicks;

        GlStateManager.func_179090_x();
        GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f);
        GlStateManager.func_179147_l();
        GlStateManager.func_179112_b(770, 771);
        GlStateManager.func_179132_a(false);
        GlStateManager.func_179140_f();

        // Setting buffer marks the pass as begun; it is started in GL_QUADS mode, so every four
        // addVertex calls form one quad.
        buffer = Tessellator.func_178181_a().func_178180_c();
        buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
    }

    public static void end() {
        if (buffer == null) throw new IllegalStateException();

        // Draws everything added since begin or the last 1024-box flush, including crosshairs and
        // diamonds.
        Tessellator.func_178181_a().func_78381_a();

        GlStateManager.func_179145_e();
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179084_k();
        GlStateManager.func_179098_w();

        // Resetting both lets the next begin start a fresh pass with a fresh flush count.
        boxCount = 0;
        buffer = null;
    }

    /**
     * The color applies to every later addVertex until it is changed, even in later passes.
     */
    public static void setColor(int red, int green, int blue, int alpha) {
        if (buffer == null) throw new IllegalStateException();

        OutlineRenderer.red = red;
        OutlineRenderer.green = green;
        OutlineRenderer.blue = blue;
        OutlineRenderer.alpha = alpha;
    }

    /**
     * Unit cube whose minimum corner is (x, y, z), grown by padding on every side.
     */
    public static void drawBox(double x, double y, double z, double padding) {
        drawPaddedBox(x, y, z, 1.0, 1.0, 1.0, padding);
    }

    public static void drawPaddedBox(double x, double y, double z,
                                     double xSize, double ySize, double zSize,
                                     double padding) {
        if (buffer == null) throw new IllegalStateException();

        // Padding lowers each minimum and raises each maximum: a unit box at x = 5, with camera x
        // 0 and padding 0.01, spans 4.99 to 6.01.
        addBoxFaces(
                x - cameraX - padding, y - cameraY - padding, z - cameraZ - padding,
                x + xSize - cameraX + padding, y + ySize - cameraY + padding, z + zSize - cameraZ + padding);
    }

    private static void addBoxFaces(
            double x0, double y0, double z0,
            double x1, double y1, double z1) {
        // One quad per face of the box.
        addVertex(x0, y0, z0);
        addVertex(x1, y0, z0);
        addVertex(x1, y0, z1);
        addVertex(x0, y0, z1);

        addVertex(x0, y1, z0);
        addVertex(x0, y1, z1);
        addVertex(x1, y1, z1);
        addVertex(x1, y1, z0);

        addVertex(x0, y0, z0);
        addVertex(x0, y1, z0);
        addVertex(x1, y1, z0);
        addVertex(x1, y0, z0);

        addVertex(x0, y0, z1);
        addVertex(x1, y0, z1);
        addVertex(x1, y1, z1);
        addVertex(x0, y1, z1);

        addVertex(x0, y0, z0);
        addVertex(x0, y0, z1);
        addVertex(x0, y1, z1);
        addVertex(x0, y1, z0);

        addVertex(x1, y0, z0);
        addVertex(x1, y1, z0);
        addVertex(x1, y1, z1);
        addVertex(x1, y0, z1);

        // Flush the batch and start a new one every 1024 boxes.
        ++boxCount;
        // At 1024 boxes the batch holds 24,576 vertices; drawing it and restarting in the same
        // mode caps box-only batches at that size. Crosshairs and diamonds add vertices without
        // advancing the count.
        if (boxCount % 1024 == 0) {
            Tessellator.func_178181_a().func_78381_a();

            buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
        }
    }

    /**
     * Draws three bars through the point, each 32 units long (16 each way) and 0.16 thick; begin
     * must already have set buffer.
     */
    public static void drawCrosshair(double x, double y, double z) {
        x -= cameraX;
        y -= cameraY;
        z -= cameraZ;

        double size = 16.0;
        double thickness = 0.16;

        // Each bar is two crossing flat strips, and each strip is emitted twice in opposite vertex
        // order, so both faces exist: 3 bars x 2 strips x 2 orders = 12 quads, 48 vertices.
        addVertex(x - size, y - thickness, z);
        addVertex(x + size, y - thickness, z);
        addVertex(x + size, y + thickness, z);
        addVertex(x - size, y + thickness, z);

        addVertex(x - size, y - thickness, z);
        addVertex(x - size, y + thickness, z);
        addVertex(x + size, y + thickness, z);
        addVertex(x + size, y - thickness, z);

        addVertex(x - size, y, z - thickness);
        addVertex(x + size, y, z - thickness);
        addVertex(x + size, y, z + thickness);
        addVertex(x - size, y, z + thickness);

        addVertex(x - size, y, z - thickness);
        addVertex(x - size, y, z + thickness);
        addVertex(x + size, y, z + thickness);
        addVertex(x + size, y, z - thickness);

        addVertex(x, y - thickness, z - size);
        addVertex(x, y - thickness, z + size);
        addVertex(x, y + thickness, z + size);
        addVertex(x, y + thickness, z - size);

        addVertex(x, y - thickness, z - size);
        addVertex(x, y + thickness, z - size);
        addVertex(x, y + thickness, z + size);
        addVertex(x, y - thickness, z + size);

        addVertex(x - thickness, y, z - size);
        addVertex(x - thickness, y, z + size);
        addVertex(x + thickness, y, z + size);
        addVertex(x + thickness, y, z - size);

        addVertex(x - thickness, y, z - size);
        addVertex(x + thickness, y, z - size);
        addVertex(x + thickness, y, z + size);
        addVertex(x - thickness, y, z + size);

        addVertex(x, y - size, z - thickness);
        addVertex(x, y - size, z + thickness);
        addVertex(x, y + size, z + thickness);
        addVertex(x, y + size, z - thickness);

        addVertex(x, y - size, z - thickness);
        addVertex(x, y + size, z - thickness);
        addVertex(x, y + size, z + thickness);
        addVertex(x, y - size, z + thickness);

        addVertex(x - thickness, y - size, z);
        addVertex(x + thickness, y - size, z);
        addVertex(x + thickness, y + size, z);
        addVertex(x - thickness, y + size, z);

        addVertex(x - thickness, y - size, z);
        addVertex(x - thickness, y + size, z);
        addVertex(x + thickness, y + size, z);
        addVertex(x + thickness, y - size, z);
    }

    /**
     * Draws a column of the given height over a square turned 45 degrees about the vertical axis:
     * four side quads plus a bottom and a top.
     */
    public static void drawDiamond(double x, double y, double z, double height) {
        // Corners sit 1/sqrt(2), about 0.707, from the center along x and z, so each square edge
        // is sqrt(0.5 + 0.5) = 1 long.
        double offset = 1 / Math.sqrt(2);

        x -= cameraX;
        y -= cameraY;
        z -= cameraZ;

        addVertex(x, y, z - offset);
        addVertex(x - offset, y, z);
        addVertex(x - offset, y + height, z);
        addVertex(x, y + height, z - offset);

        addVertex(x, y, z + offset);
        addVertex(x + offset, y, z);
        addVertex(x + offset, y + height, z);
        addVertex(x, y + height, z + offset);

        addVertex(x, y, z + offset);
        addVertex(x, y + height, z + offset);
        addVertex(x - offset, y + height, z);
        addVertex(x - offset, y, z);

        addVertex(x, y, z - offset);
        addVertex(x, y + height, z - offset);
        addVertex(x + offset, y + height, z);
        addVertex(x + offset, y, z);

        // Bottom and top quads; together with the sides the column uses 24 vertices.
        addVertex(x, y, z - offset);
        addVertex(x + offset, y, z);
        addVertex(x, y, z + offset);
        addVertex(x - offset, y, z);

        addVertex(x, y + height, z - offset);
        addVertex(x - offset, y + height, z);
        addVertex(x, y + height, z + offset);
        addVertex(x + offset, y + height, z);

    }

    /**
     * Appends one vertex at the given camera-relative position in the current color; it relies on
     * begin having set buffer.
     */
    private static void addVertex(double x, double y, double z) {
        buffer.func_181662_b(x, y, z).func_181669_b(red, green, blue, alpha).func_181675_d();
    }

}
