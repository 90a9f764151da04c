/*
 * Names the three target kinds, each paired with its base class in baseClass.
 */
package sampler;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;

enum TargetType {
  TileEntity(TileEntity.class),
  Entity(Entity.class),
  Block(Block.class);

  TargetType(final Class clazz) {
    baseClass = clazz;
  }

  final Class baseClass;
}
