/*
 * Sets the msgpack template builders: array, Roof enum, field reflection and bean reflection. The
 * chain consults the builders in list order. So enums reach RoofEnumTemplateBuilder before any
 * reflection builder.
 */
package com.lanladex.roof.client.rpc;

import com.lanladex.roof.client.rpc.template.RoofEnumTemplateBuilder;

import org.msgpack.template.TemplateRegistry;
import org.msgpack.template.builder.ArrayTemplateBuilder;
import org.msgpack.template.builder.ReflectionBeansTemplateBuilder;
import org.msgpack.template.builder.ReflectionTemplateBuilder;
import org.msgpack.template.builder.TemplateBuilderChain;

public class RoofTemplateBuilderChain extends TemplateBuilderChain {
	public RoofTemplateBuilderChain(TemplateRegistry registry) {
		super(registry);
	}

	protected void reset(TemplateRegistry registry, ClassLoader bootClassLoader) {
		// The field reflection builder is both the forced builder and the third entry in the list.
		forceBuilder = new ReflectionTemplateBuilder(registry, bootClassLoader);
		templateBuilders.add(new ArrayTemplateBuilder(registry));
		templateBuilders.add(new RoofEnumTemplateBuilder(registry));
		templateBuilders.add(forceBuilder);
		templateBuilders.add(new ReflectionBeansTemplateBuilder(registry));
	}
}
