/*
 * Template registry whose builder chain is a RoofTemplateBuilderChain; the parent may be null.
 */
package com.lanladex.roof.client.rpc;

import org.msgpack.template.TemplateRegistry;
import org.msgpack.template.builder.TemplateBuilderChain;

public class RoofTemplateRegistry extends TemplateRegistry {
	public RoofTemplateRegistry(TemplateRegistry parent) {
		super(parent);
	}

	@Override
	protected TemplateBuilderChain createTemplateBuilderChain() {
		return new RoofTemplateBuilderChain(this);
	}
}
