/*
 * Checks a component list for dependency cycles by repeatedly peeling off nodes that nothing
 * depends on. It first groups nodes by the key of each interface they provide and rejects a second
 * type-0 provider for the same key. It then links each node to the providers of its injection-0
 * dependencies. If fewer nodes are peeled than there are components, the nodes still linked both
 * ways are reported in a DependencyCycleException.
 */
package app.lorlemex.support;

import components.Dependency;
import components.DependencyCycleException;
import components.DependencyKey;
import components.DependencyNode;
import components.Qualified;
import components.TraceableTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class DependencyGraphValidator {
   /**
    * Returns normally when no cycle is found. Otherwise it throws IllegalArgumentException for a
    * duplicate type-0 provider, or DependencyCycleException for a cycle.
    */
   public static void checkDependencyCycles(ArrayList components) {
      HashMap nodesByKey = new HashMap(components.size());
      Iterator componentIterator = components.iterator();

      while(componentIterator.hasNext()) {
         TraceableTask component = (TraceableTask)componentIterator.next();
         DependencyNode node = new DependencyNode(component);
         Iterator interfaceIterator = component.providedInterfaces.iterator();

         while(interfaceIterator.hasNext()) {
            Qualified provided = (Qualified)interfaceIterator.next();
            boolean isValue;
            if(component.type == 0) {
               isValue = true;
            } else {
               isValue = false;
            }

            // The key flag is isValue negated, so type-0 providers land under false and all others
            // under true, and the two kinds never share a provider set.
            DependencyKey key = new DependencyKey(provided, isValue ^ true);
            if(!nodesByKey.containsKey(key)) {
               nodesByKey.put(key, new HashSet());
            }

            Set providers = (Set)nodesByKey.get(key);
            // Only a type-0 component entering a non-empty set throws; e.g. two type-0 components
            // that provide the same interface fail on the second, while other types can pile up.
            if(!providers.isEmpty() && isValue) {
               throw new IllegalArgumentException(String.format("Multiple components provide %s.", new Object[]{provided}));
            }

            providers.add(node);
         }
      }

      Iterator groupIterator = nodesByKey.values().iterator();

      while(groupIterator.hasNext()) {
         Iterator nodeIterator = ((Set)groupIterator.next()).iterator();

         while(nodeIterator.hasNext()) {
            DependencyNode node = (DependencyNode)nodeIterator.next();
            Iterator dependencyIterator = node.component.dependencies.iterator();

            while(dependencyIterator.hasNext()) {
               Dependency dependency = (Dependency)dependencyIterator.next();
               // Only injection-0 dependencies become edges. Type 2 looks up flag true, the sets
               // of non-type-0 providers, and every other type looks up the type-0 sets. A key
               // with no providers adds no edge.
               if(dependency.injection == 0) {
                  Set targets = (Set)nodesByKey.get(new DependencyKey(dependency.qualified, dependency.type == 2));
                  if(targets != null) {
                     Iterator targetIterator = targets.iterator();

                     while(targetIterator.hasNext()) {
                        DependencyNode target = (DependencyNode)targetIterator.next();
                        // Edges are stored in both directions, so peeling can walk a node's
                        // children and tell when a child has no dependents left.
                        node.dependencies.add(target);
                        target.dependents.add(node);
                     }
                  }
               }
            }
         }
      }

      // A node that provides several interfaces sits in several sets, and merging them into one
      // HashSet counts it once.
      HashSet allNodes = new HashSet();
      Iterator valuesIterator = nodesByKey.values().iterator();

      while(valuesIterator.hasNext()) {
         allNodes.addAll((Set)valuesIterator.next());
      }

      // Roots are nodes with no dependents. If every node has a dependent, there is no root and
      // nothing is processed.
      HashSet roots = new HashSet();
      Iterator allIterator = allNodes.iterator();

      while(allIterator.hasNext()) {
         DependencyNode node = (DependencyNode)allIterator.next();
         if(node.dependents.isEmpty()) {
            roots.add(node);
         }
      }

      int processed = 0;

      // Each removed root is detached from its children, and a child whose last dependent is gone
      // becomes a root; e.g. for A->B->C it processes A, B, then C, giving 3.
      while(!roots.isEmpty()) {
         DependencyNode root = (DependencyNode)roots.iterator().next();
         roots.remove(root);
         ++processed;
         Iterator childIterator = root.dependencies.iterator();

         while(childIterator.hasNext()) {
            DependencyNode child = (DependencyNode)childIterator.next();
            child.dependents.remove(root);
            if(child.dependents.isEmpty()) {
               roots.add(child);
            }
         }
      }

      // Nodes never peeled are left. Those still having both dependents and dependencies are
      // reported, while leftovers lacking either are omitted.
      if(processed != components.size()) {
         ArrayList cycle = new ArrayList();
         Iterator remainingIterator = allNodes.iterator();

         while(remainingIterator.hasNext()) {
            DependencyNode node = (DependencyNode)remainingIterator.next();
            if(!node.dependents.isEmpty() && !node.dependencies.isEmpty()) {
               cycle.add(node.component);
            }
         }

         throw new DependencyCycleException(String.format("Dependency cycle detected: %s", new Object[]{Arrays.toString(cycle.toArray())}));
      }
   }
}
