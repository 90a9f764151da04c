/*
 * Render listener that draws outlines around tile entities. Candidates come from two reflected
 * RenderGlobal fields: the render-info list, whose entries each hold a RenderChunk and its
 * CompiledChunk, and a separate tile-entity set. Each candidate is filtered against a Frustum
 * built at the view entity's coordinates. Each kept tile entity gets a box at its block position
 * and, if it has one, a padded box around its render bounds.
 */
package sampler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.chunk.CompiledChunk;
import net.minecraft.client.renderer.chunk.RenderChunk;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;

public final class TesrOutlines implements RenderListener {

    @Override public final void onRender(float partialTicks) {
        // getVisibleTileEntities rebuilds its list on every call, so it runs twice each frame:
        // once for this check and once for the loop.
        if (getVisibleTileEntities().isEmpty()) return;
        OutlineRenderer.begin(Minecraft.func_71410_x().func_175606_aa(), partialTicks);

        for (TileEntity te : getVisibleTileEntities()) {
            AxisAlignedBB renderBounds = te.getRenderBoundingBox();
            BlockPos pos = te.func_174877_v();
            // Blue box for the block position with 0.01 padding. The red bounds box uses 0.02, so
            // the two stay apart when they coincide.
            OutlineRenderer.setColor(0, 0, 255, 100);
            OutlineRenderer.drawBox(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), 0.01);
            if (renderBounds != null) {
                OutlineRenderer.setColor(255, 0, 0, 100);
                // Passes the minimum corner and the extents. For example, bounds from (10, 64, 10)
                // to (11, 66, 11) give sizes 1, 2 and 1.
                OutlineRenderer.drawPaddedBox(
                        renderBounds.field_72340_a,
                        renderBounds.field_72338_b,
                        renderBounds.field_72339_c,
                        renderBounds.field_72336_d - renderBounds.field_72340_a,
                        renderBounds.field_72337_e - renderBounds.field_72338_b,
                        renderBounds.field_72334_f - renderBounds.field_72339_c,
                        0.02);
            }
        }
        OutlineRenderer.end();
    }

    /**
     * Builds a fresh list on each call from both sources, chunk lists first and then the set,
     * applying the same two filters to each.
     */
    static List<TileEntity> getVisibleTileEntities() {
        List tileEntities = new ArrayList();
        Frustum frustum = new Frustum();
        Entity entity = Minecraft.func_71410_x().func_175606_aa();
        frustum.func_78547_a(
                entity.field_70165_t,
                entity.field_70163_u,
                entity.field_70161_v);

        for (Object renderInfo : getRenderInfos()) {
            for (TileEntity te : getCompiledChunk(renderInfo).func_178485_b()) {
                AxisAlignedBB renderBounds = te.getRenderBoundingBox();
                // A null render box skips the frustum test, so such tile entities go on to the
                // second test only.
                if (renderBounds != null && !frustum.func_78546_a(renderBounds)) continue;
                // Kept only when func_145835_a at the view entity's position is below the tile
                // entity's own func_145833_n.
                if (te.func_145835_a(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v) < te.func_145833_n()) {
                    tileEntities.add(te);
                }
            }
        }

        // The set from setTileEntities is read separately from the chunk lists, and its entries
        // pass the same two tests.
        for (TileEntity te : getTileEntitySet()) {
            AxisAlignedBB renderBounds = te.getRenderBoundingBox();
            if (renderBounds != null && !frustum.func_78546_a(renderBounds)) continue;
            if (te.func_145835_a(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v) < te.func_145833_n()) {
                tileEntities.add(te);
            }
        }
        return tileEntities;
    }

    @SuppressWarnings("unchecked")
    static List getRenderInfos() {
        return (List) ReflectionUtils.getFieldValue(renderInfosField, Minecraft.func_71410_x().field_71438_f);
    }

    static CompiledChunk getCompiledChunk(Object renderInfo) {
        return ((RenderChunk) ReflectionUtils.getFieldValue(renderChunkField, renderInfo)).field_178590_b;
    }

    @SuppressWarnings("unchecked")
    static Set<TileEntity> getTileEntitySet() {
        return (Set<TileEntity>) ReflectionUtils.getFieldValue(tileEntitiesField, Minecraft.func_71410_x().field_71438_f);
    }

    /**
     * Fields are resolved once when the class initializes, each by two candidate names, and reused
     * for every reflective read.
     */
    private static final Field renderInfosField = ReflectionUtils.findField(RenderGlobal.class, "renderInfos", "field_72755_R");
    private static final Field renderChunkField = ReflectionUtils.findField(ReflectionUtils.forName("net.minecraft.client.renderer.RenderGlobal$ContainerLocalRenderInformation"), "renderChunk", "field_178036_a");
    private static final Field tileEntitiesField = ReflectionUtils.findField(RenderGlobal.class, "setTileEntities", "field_181024_n");
}
